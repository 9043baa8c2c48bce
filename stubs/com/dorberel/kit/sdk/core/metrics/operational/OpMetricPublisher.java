// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// the publisher of operational metrics (MetricsClient.postOperationalMetrics).
package com.dorberel.kit.sdk.core.metrics.operational;

import android.content.SharedPreferences;

import com.dorberel.kit.sdk.core.metrics.MetricsClient;
import com.dorberel.kit.sdk.core.metrics.StoredMetricPublisher;
import com.dorberel.kit.sdk.core.metrics.model.Metrics;
import com.dorberel.kit.sdk.core.metrics.model.OpMetric;

import java.util.List;

import retrofit2.Call;

public class OpMetricPublisher extends StoredMetricPublisher<OpMetric> {
    private final MetricsClient client;

    public OpMetricPublisher(MetricsClient client, SharedPreferences preferences) {
        super(preferences, "unsent_operational_metrics", OpMetric.class);
        this.client = client;
    }

    @Override
    protected Call<Void> upload(List<OpMetric> metrics) {
        return client.postOperationalMetrics(new Metrics(metrics));
    }
}
