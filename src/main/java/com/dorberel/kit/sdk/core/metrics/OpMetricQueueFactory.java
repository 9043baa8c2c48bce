package com.dorberel.kit.sdk.core.metrics;

import com.dorberel.kit.sdk.core.metrics.model.OpMetric;
import com.dorberel.kit.sdk.core.metrics.operational.OpMetricPublisher;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Every get() builds and starts a new queue; start() reloads persisted metrics.
 */
public final class OpMetricQueueFactory implements k0.c_2 {
  private final t0.a_2<OpMetricPublisher> opPublisherProvider;
  private final t0.a_2<ScheduledExecutorService> executorProvider;

  private final t0.a_2<ActivityLifecycleFlusher> lifecycleFlusherProvider;

  private OpMetricQueueFactory(t0.a_2<OpMetricPublisher> publisherProvider,
                               t0.a_2<ScheduledExecutorService> executorProvider,
                               t0.a_2<ActivityLifecycleFlusher> lifecycleProvider) {
    this.opPublisherProvider = publisherProvider;
    this.executorProvider = executorProvider;
    this.lifecycleFlusherProvider = lifecycleProvider;
  }

  public static k0.c_2<MetricQueue<OpMetric>> create(
      t0.a_2<OpMetricPublisher> opPublisherProvider,
      t0.a_2<ScheduledExecutorService> executorProvider, t0.a_2<ActivityLifecycleFlusher> lifecyleProvider) {
    return new OpMetricQueueFactory(opPublisherProvider, executorProvider,
            lifecyleProvider);
  }

  @Override
  public Object get() {
    // Batch size 10: a flush fires at the tenth pending metric, or 30 seconds after a push that
    // found no timer running.
    BatchingMetricQueue<OpMetric> metricQueue = new BatchingMetricQueue<>(
        opPublisherProvider.get(), executorProvider.get(), lifecycleFlusherProvider.get(),
            10);
    metricQueue.start();
    return metricQueue;
  }
}
