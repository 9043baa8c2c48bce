// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// a named level metric value with its time stamp.
package com.dorberel.kit.sdk.core.metrics.model;

public final class LevelMetric {
    public final String name;
    public final Long level;
    public final Timestamp timestamp;

    LevelMetric(Builder builder) {
        this.name = builder.name;
        this.level = builder.level;
        this.timestamp = builder.timestamp;
    }

    public static final class Builder {
        String name;
        Long level;
        Timestamp timestamp;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder level(long level) {
            this.level = level;
            return this;
        }

        public Builder timestamp(Timestamp timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public LevelMetric build() {
            return new LevelMetric(this);
        }
    }
}
