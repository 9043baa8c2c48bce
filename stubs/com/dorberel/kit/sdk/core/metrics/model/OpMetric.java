// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// one operational metric: a counter, a level or a timer.
package com.dorberel.kit.sdk.core.metrics.model;

public final class OpMetric {
    public final CounterMetric counter_metric;
    public final LevelMetric level_metric;
    public final TimerMetric timer_metric;

    OpMetric(Builder builder) {
        this.counter_metric = builder.counter_metric;
        this.level_metric = builder.level_metric;
        this.timer_metric = builder.timer_metric;
    }

    public static final class Builder {
        CounterMetric counter_metric;
        LevelMetric level_metric;
        TimerMetric timer_metric;

        public Builder counter_metric(CounterMetric counter_metric) {
            this.counter_metric = counter_metric;
            return this;
        }

        public Builder level_metric(LevelMetric level_metric) {
            this.level_metric = level_metric;
            return this;
        }

        public Builder timer_metric(TimerMetric timer_metric) {
            this.timer_metric = timer_metric;
            return this;
        }

        public OpMetric build() {
            return new OpMetric(this);
        }
    }
}
