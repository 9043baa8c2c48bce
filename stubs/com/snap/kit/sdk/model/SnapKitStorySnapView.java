// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// one story snap view (snap id in params, time).
package com.snap.kit.sdk.model;

public final class SnapKitStorySnapView {
    public final String name;
    public final java.util.Map<String, String> params;
    public final long timestamp;

    public SnapKitStorySnapView(String name, java.util.Map<String, String> params, long timestamp) {
        this.name = name;
        this.params = params;
        this.timestamp = timestamp;
    }
}
