package com.dorberel.kit.sdk.core.metrics;

import com.dorberel.kit.sdk.core.metrics.model.SkateEvent;
import com.dorberel.kit.sdk.core.metrics.skate.SkateMetricPublisher;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Every get() call builds and starts a separate queue with its own pending events.
 */
public final class SkateMetricQueueFactory implements k0.c_2 {
  private final t0.a_2<SkateMetricPublisher> skatePublisherProvider;
  private final t0.a_2<ScheduledExecutorService> executorProvider;

  private final t0.a_2<ActivityLifecycleFlusher> lifecycleFlusherProvider;

  private SkateMetricQueueFactory(t0.a_2<SkateMetricPublisher> skatePublisherProvider,
                                  t0.a_2<ScheduledExecutorService> executorProvider,
                                  t0.a_2<ActivityLifecycleFlusher> lifecycleFlusherProvider) {
    this.skatePublisherProvider = skatePublisherProvider;
    this.executorProvider = executorProvider;
    this.lifecycleFlusherProvider = lifecycleFlusherProvider;
  }

  public static k0.c_2<MetricQueue<SkateEvent>> create(
      t0.a_2<SkateMetricPublisher> skateMetricPublisherProvider,
      t0.a_2<ScheduledExecutorService> executorProvider, t0.a_2<ActivityLifecycleFlusher> lifecyleProvider) {
    return new SkateMetricQueueFactory(skateMetricPublisherProvider, executorProvider,
            lifecyleProvider);
  }

  @Override
  public Object get() {
    BatchingMetricQueue<SkateEvent> metricQueue = new BatchingMetricQueue<>(skatePublisherProvider.get(),
        executorProvider.get(), lifecycleFlusherProvider.get(), 1);
    metricQueue.start();
    return metricQueue;
  }
}
