// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// the publisher of Skate events (SkateClient.postSkateEvents).
package com.dorberel.kit.sdk.core.metrics.skate;

import android.content.SharedPreferences;

import com.dorberel.kit.sdk.core.metrics.StoredMetricPublisher;
import com.dorberel.kit.sdk.core.metrics.model.SkateEvent;

import java.util.List;

import retrofit2.Call;

public class SkateMetricPublisher extends StoredMetricPublisher<SkateEvent> {
    private final SkateClient client;

    public SkateMetricPublisher(SkateClient client, SharedPreferences preferences) {
        super(preferences, "unsent_skate_events", SkateEvent.class);
        this.client = client;
    }

    @Override
    protected Call<Void> upload(List<SkateEvent> metrics) {
        return client.postSkateEvents(metrics);
    }
}
