/*
 * Dagger-style factory for the skate-event queue. Each get call builds a BatchingMetricQueue of
 * SkateEvent from the provided publisher, executor and lifecycle flusher, and starts it before
 * returning it. Starting it registers the queue with the flusher and posts a reload of stored
 * events, so every call gives a separately started queue.
 */
package com.dorberel.kit.sdk.core.metrics;

import com.dorberel.kit.sdk.core.metrics.model.SkateEvent;
import com.dorberel.kit.sdk.core.metrics.skate.SkateMetricPublisher;

import java.util.concurrent.ScheduledExecutorService;

public final class SkateMetricQueueFactory implements dagger.internal.Factory {
  private final javax.inject.Provider<SkateMetricPublisher> skatePublisherProvider;
  private final javax.inject.Provider<ScheduledExecutorService> executorProvider;

  private final javax.inject.Provider<ActivityLifecycleFlusher> lifecycleFlusherProvider;

  private SkateMetricQueueFactory(javax.inject.Provider<SkateMetricPublisher> skatePublisherProvider,
                                  javax.inject.Provider<ScheduledExecutorService> executorProvider,
                                  javax.inject.Provider<ActivityLifecycleFlusher> lifecycleFlusherProvider) {
    this.skatePublisherProvider = skatePublisherProvider;
    this.executorProvider = executorProvider;
    this.lifecycleFlusherProvider = lifecycleFlusherProvider;
  }

  public static dagger.internal.Factory<MetricQueue<SkateEvent>> create(
      javax.inject.Provider<SkateMetricPublisher> skateMetricPublisherProvider,
      javax.inject.Provider<ScheduledExecutorService> executorProvider, javax.inject.Provider<ActivityLifecycleFlusher> lifecyleProvider) {
    return new SkateMetricQueueFactory(skateMetricPublisherProvider, executorProvider,
            lifecyleProvider);
  }

  @Override
  public Object get() {
    // Batch size 1: after each push at least one event is pending, so every skate event is flushed
    // immediately and push never arms the 30-second timer.
    BatchingMetricQueue<SkateEvent> metricQueue = new BatchingMetricQueue<>(skatePublisherProvider.get(),
        executorProvider.get(), lifecycleFlusherProvider.get(), 1);
    metricQueue.start();
    return metricQueue;
  }
}
