// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// the publisher of story view events (MetricsClient.postViewEvents); the factories name it so.
package com.dorberel.kit.sdk.core.metrics;

import android.content.SharedPreferences;

import com.snap.kit.sdk.model.SnapKitStorySnapView;
import com.snap.kit.sdk.model.SnapKitStorySnapViews;

import java.util.List;

import retrofit2.Call;

public class StopCalculationListener extends StoredMetricPublisher<SnapKitStorySnapView> {
    private final MetricsClient client;

    public StopCalculationListener(MetricsClient client, SharedPreferences preferences) {
        super(preferences, "unsent_story_views", SnapKitStorySnapView.class);
        this.client = client;
    }

    @Override
    protected Call<Void> upload(List<SnapKitStorySnapView> metrics) {
        return client.postViewEvents(new SnapKitStorySnapViews(metrics));
    }
}
