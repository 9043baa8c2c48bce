// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// the publisher of business events (MetricsClient.postAnalytics).
package com.dorberel.kit.sdk.core.metrics.business;

import android.content.SharedPreferences;

import com.dorberel.kit.sdk.core.metrics.MetricsClient;
import com.dorberel.kit.sdk.core.metrics.StoredMetricPublisher;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;
import com.dorberel.kit.sdk.core.metrics.model.ServerEventBatch;

import java.util.List;

import retrofit2.Call;

public class BusinessMetricPublisher extends StoredMetricPublisher<ServerEvent> {
    private final MetricsClient client;

    public BusinessMetricPublisher(MetricsClient client, SharedPreferences preferences) {
        super(preferences, "unsent_business_metrics", ServerEvent.class);
        this.client = client;
    }

    @Override
    protected Call<Void> upload(List<ServerEvent> metrics) {
        return client.postAnalytics(new ServerEventBatch(metrics));
    }
}
