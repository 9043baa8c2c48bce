// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// a metric time stamp (seconds + nanos since the epoch), built through its Builder.
package com.dorberel.kit.sdk.core.metrics.model;

public final class Timestamp {
    public final Long seconds;
    public final Integer nanos;

    Timestamp(Builder builder) {
        this.seconds = builder.seconds;
        this.nanos = builder.nanos;
    }

    public static final class Builder {
        Long seconds;
        Integer nanos;

        public Builder seconds(long seconds) {
            this.seconds = seconds;
            return this;
        }

        public Builder nanos(int nanos) {
            this.nanos = nanos;
            return this;
        }

        public Timestamp build() {
            return new Timestamp(this);
        }
    }
}
