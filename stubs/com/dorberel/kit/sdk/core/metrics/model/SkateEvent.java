// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// one Skate analytics event (name, parameters, time).
package com.dorberel.kit.sdk.core.metrics.model;

public final class SkateEvent {
    public final String name;
    public final java.util.Map<String, String> params;
    public final long timestamp;

    public SkateEvent(String name, java.util.Map<String, String> params, long timestamp) {
        this.name = name;
        this.params = params;
        this.timestamp = timestamp;
    }
}
