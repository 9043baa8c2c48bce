package com.dorberel.kit.sdk.core.metrics;

import com.snap.kit.sdk.model.SnapKitStorySnapViews;
import com.dorberel.kit.sdk.core.metrics.model.Metrics;
import com.dorberel.kit.sdk.core.metrics.model.ServerEventBatch;

/**
 * One method per endpoint path; each takes a single payload and yields a Void result.
 */
public interface MetricsClient {

  @w1.o_2("/v1/sdk/metrics/operational")
  t1.b_2<Void> postOperationalMetrics(@w1.a_2 Metrics metrics);

  @w1.o_2("/v1/sdk/metrics/business")
  t1.b_2<Void> postAnalytics(@w1.a_2 ServerEventBatch businessMetrics);

  @w1.o_2("/v1/stories/app/view")
  t1.b_2<Void> postViewEvents(@w1.a_2 SnapKitStorySnapViews storySnapViews);
}
