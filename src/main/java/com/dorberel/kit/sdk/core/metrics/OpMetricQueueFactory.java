/*
 * Dagger-style factory for the operational-metric queue. Each get call builds a
 * BatchingMetricQueue of OpMetric from the provided publisher, executor and lifecycle flusher, and
 * starts it before returning it. Starting it registers the queue with the flusher and posts a
 * reload of stored metrics, so every call gives a separately started queue.
 */
package com.dorberel.kit.sdk.core.metrics;

import com.dorberel.kit.sdk.core.metrics.model.OpMetric;
import com.dorberel.kit.sdk.core.metrics.operational.OpMetricPublisher;

import java.util.concurrent.ScheduledExecutorService;

public final class OpMetricQueueFactory implements dagger.internal.Factory {
  private final javax.inject.Provider<OpMetricPublisher> opPublisherProvider;
  private final javax.inject.Provider<ScheduledExecutorService> executorProvider;

  private final javax.inject.Provider<ActivityLifecycleFlusher> lifecycleFlusherProvider;

  private OpMetricQueueFactory(javax.inject.Provider<OpMetricPublisher> publisherProvider,
                               javax.inject.Provider<ScheduledExecutorService> executorProvider,
                               javax.inject.Provider<ActivityLifecycleFlusher> lifecycleProvider) {
    this.opPublisherProvider = publisherProvider;
    this.executorProvider = executorProvider;
    this.lifecycleFlusherProvider = lifecycleProvider;
  }

  public static dagger.internal.Factory<MetricQueue<OpMetric>> create(
      javax.inject.Provider<OpMetricPublisher> opPublisherProvider,
      javax.inject.Provider<ScheduledExecutorService> executorProvider, javax.inject.Provider<ActivityLifecycleFlusher> lifecyleProvider) {
    return new OpMetricQueueFactory(opPublisherProvider, executorProvider,
            lifecyleProvider);
  }

  @Override
  public Object get() {
    // Batch size 10: nine pending metrics wait for the 30-second timer, and the tenth triggers an
    // immediate send.
    BatchingMetricQueue<OpMetric> metricQueue = new BatchingMetricQueue<>(
        opPublisherProvider.get(), executorProvider.get(), lifecycleFlusherProvider.get(),
            10);
    metricQueue.start();
    return metricQueue;
  }
}
