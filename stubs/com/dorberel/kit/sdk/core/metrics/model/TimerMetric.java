// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// a named timer metric value with its time stamp.
package com.dorberel.kit.sdk.core.metrics.model;

public final class TimerMetric {
    public final String name;
    public final Long latency_millis;
    public final Timestamp timestamp;

    TimerMetric(Builder builder) {
        this.name = builder.name;
        this.latency_millis = builder.latency_millis;
        this.timestamp = builder.timestamp;
    }

    public static final class Builder {
        String name;
        Long latency_millis;
        Timestamp timestamp;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder latency_millis(long latency_millis) {
            this.latency_millis = latency_millis;
            return this;
        }

        public Builder timestamp(Timestamp timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public TimerMetric build() {
            return new TimerMetric(this);
        }
    }
}
