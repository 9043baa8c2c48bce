// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// the body of an operational metrics upload.
package com.dorberel.kit.sdk.core.metrics.model;

import java.util.List;

public final class Metrics {
    public final List<OpMetric> operational_metrics;

    public Metrics(List<OpMetric> operational_metrics) {
        this.operational_metrics = operational_metrics;
    }
}
