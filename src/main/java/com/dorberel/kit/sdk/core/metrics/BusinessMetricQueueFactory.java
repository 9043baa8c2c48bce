package com.dorberel.kit.sdk.core.metrics;

import com.dorberel.kit.sdk.core.metrics.business.BusinessMetricPublisher;
import com.dorberel.kit.sdk.core.metrics.model.ServerEvent;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Every get() call builds and starts a separate queue with its own pending events.
 */
public final class BusinessMetricQueueFactory implements k0.c_2 {
  private final t0.a_2<BusinessMetricPublisher> businessPublisherProvider;
  private final t0.a_2<ScheduledExecutorService> executorProvider;

  private final t0.a_2<ActivityLifecycleFlusher> lifecycleFlusherProvider;

  private BusinessMetricQueueFactory(t0.a_2<BusinessMetricPublisher> businessPublisherProvider,
                                     t0.a_2<ScheduledExecutorService> executorProvider, t0.a_2<ActivityLifecycleFlusher> lifecycleFlusherProvider) {
    this.businessPublisherProvider = businessPublisherProvider;
    this.executorProvider = executorProvider;
    this.lifecycleFlusherProvider = lifecycleFlusherProvider;
  }

  public static k0.c_2<BatchingMetricQueue<ServerEvent>> create(
      t0.a_2<BusinessMetricPublisher> businessPublisherProvider,
      t0.a_2<ScheduledExecutorService> executorProvider,
      t0.a_2<ActivityLifecycleFlusher> lifecyleProvider) {
    return new BusinessMetricQueueFactory(businessPublisherProvider, executorProvider,
            lifecyleProvider);
  }

  @Override
  public Object get() {
    // Batch size 10. start() reloads persisted events and registers the queue for flushing when an
    // activity stops.
    BatchingMetricQueue<ServerEvent> metricQueue = new BatchingMetricQueue<>(businessPublisherProvider.get(),
        executorProvider.get(), lifecycleFlusherProvider.get(), 10);
    metricQueue.start();
    return metricQueue;
  }
}
