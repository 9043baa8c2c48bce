/*
 * Dagger-style factory for the business-event queue. Each get call builds a BatchingMetricQueue of
 * ServerEvent from the provided publisher, executor and lifecycle flusher, then starts it before
 * returning it. Because start registers the queue with the flusher and posts a reload of stored
 * events, every call yields a separately started queue sharing whatever instances the providers
 * return.
 */
package com.dorberel.kit.sdk.core.metrics;

import com.dorberel.kit.sdk.core.metrics.business.BusinessMetricPublisher;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;

import java.util.concurrent.ScheduledExecutorService;

public final class BusinessMetricQueueFactory implements dagger.internal.Factory {
  private final javax.inject.Provider<BusinessMetricPublisher> businessPublisherProvider;
  private final javax.inject.Provider<ScheduledExecutorService> executorProvider;

  private final javax.inject.Provider<ActivityLifecycleFlusher> lifecycleFlusherProvider;

  private BusinessMetricQueueFactory(javax.inject.Provider<BusinessMetricPublisher> businessPublisherProvider,
                                     javax.inject.Provider<ScheduledExecutorService> executorProvider, javax.inject.Provider<ActivityLifecycleFlusher> lifecycleFlusherProvider) {
    this.businessPublisherProvider = businessPublisherProvider;
    this.executorProvider = executorProvider;
    this.lifecycleFlusherProvider = lifecycleFlusherProvider;
  }

  /**
   * Only providers are captured here, so nothing is resolved until get runs.
   */
  public static dagger.internal.Factory<BatchingMetricQueue<ServerEvent>> create(
      javax.inject.Provider<BusinessMetricPublisher> businessPublisherProvider,
      javax.inject.Provider<ScheduledExecutorService> executorProvider,
      javax.inject.Provider<ActivityLifecycleFlusher> lifecyleProvider) {
    return new BusinessMetricQueueFactory(businessPublisherProvider, executorProvider,
            lifecyleProvider);
  }

  @Override
  public Object get() {
    // Batch size 10: the tenth pending event triggers an immediate send, while fewer events wait
    // for the 30-second timer.
    BatchingMetricQueue<ServerEvent> metricQueue = new BatchingMetricQueue<>(businessPublisherProvider.get(),
        executorProvider.get(), lifecycleFlusherProvider.get(), 10);
    metricQueue.start();
    return metricQueue;
  }
}
