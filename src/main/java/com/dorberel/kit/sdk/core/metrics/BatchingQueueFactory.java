/*
 * Builds the story-view metric queue with a batch size of 10 and starts it. The returned queue has
 * therefore already queued its reload of stored events and is registered with the lifecycle
 * flusher.
 */
package com.dorberel.kit.sdk.core.metrics;

import com.snap.kit.sdk.model.SnapKitStorySnapView;

import java.util.concurrent.ScheduledExecutorService;

public abstract class BatchingQueueFactory {
  static MetricQueue<SnapKitStorySnapView> createQueue(
      StopCalculationListener publisher, ScheduledExecutorService executor,
      ActivityLifecycleFlusher lifecycleFlusher) {
    BatchingMetricQueue<SnapKitStorySnapView> metricQueue = new BatchingMetricQueue<>(
        publisher, executor, lifecycleFlusher,
        10);
    metricQueue.start();
    return metricQueue;
  }
}
