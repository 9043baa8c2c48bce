// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// the body of a story view upload.
package com.snap.kit.sdk.model;

import java.util.List;

public final class SnapKitStorySnapViews {
    public final List<SnapKitStorySnapView> views;

    public SnapKitStorySnapViews(List<SnapKitStorySnapView> views) {
        this.views = views;
    }
}
