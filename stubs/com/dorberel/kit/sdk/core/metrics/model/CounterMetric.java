// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// a named counter metric value with its time stamp.
package com.dorberel.kit.sdk.core.metrics.model;

public final class CounterMetric {
    public final String name;
    public final Long count;
    public final Timestamp timestamp;

    CounterMetric(Builder builder) {
        this.name = builder.name;
        this.count = builder.count;
        this.timestamp = builder.timestamp;
    }

    public static final class Builder {
        String name;
        Long count;
        Timestamp timestamp;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder count(long count) {
            this.count = count;
            return this;
        }

        public Builder timestamp(Timestamp timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public CounterMetric build() {
            return new CounterMetric(this);
        }
    }
}
