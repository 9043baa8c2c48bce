/*
 * Retrofit interface with three POST endpoints. They send operational metrics, business event
 * batches and story snap view batches as JSON-style request bodies. Call<Void> gives callers only
 * the HTTP outcome, with no response body parsed.
 */
package com.dorberel.kit.sdk.core.metrics;

import com.snap.kit.sdk.model.SnapKitStorySnapViews;
import com.dorberel.kit.sdk.core.metrics.model.Metrics;
import com.dorberel.kit.sdk.core.metrics.model.ServerEventBatch;

public interface MetricsClient {

  @retrofit2.http.POST("/v1/sdk/metrics/operational")
  retrofit2.Call<Void> postOperationalMetrics(@retrofit2.http.Body Metrics metrics);

  @retrofit2.http.POST("/v1/sdk/metrics/business")
  retrofit2.Call<Void> postAnalytics(@retrofit2.http.Body ServerEventBatch businessMetrics);

  @retrofit2.http.POST("/v1/stories/app/view")
  retrofit2.Call<Void> postViewEvents(@retrofit2.http.Body SnapKitStorySnapViews storySnapViews);
}
