/*
 * Dagger-style factory for the story-view queue. Both get and the static createQueue delegate to
 * BatchingQueueFactory.createQueue, which builds the queue with a batch size of 10 and starts it.
 * The provider fields are resolved only inside get, and each call yields a newly started queue
 * registered with the lifecycle flusher it receives.
 */
package com.dorberel.kit.sdk.core.metrics;

import com.snap.kit.sdk.model.SnapKitStorySnapView;

import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;

public final class StoryViewMetricQueueFactory implements dagger.internal.Factory {
  private final javax.inject.Provider<StopCalculationListener> storyPublisherProvider;
  private final javax.inject.Provider<ScheduledExecutorService> executorProvider;

  private final javax.inject.Provider<ActivityLifecycleFlusher> lifecycleFlusherProvider;

  private StoryViewMetricQueueFactory(javax.inject.Provider<StopCalculationListener> storyPublisherProvider,
                                      javax.inject.Provider<ScheduledExecutorService> executorProvider,
                                      javax.inject.Provider<ActivityLifecycleFlusher> lifecycleFlusherProvider) {
    this.storyPublisherProvider = storyPublisherProvider;
    this.executorProvider = executorProvider;
    this.lifecycleFlusherProvider = lifecycleFlusherProvider;
  }

  public static dagger.internal.Factory<MetricQueue<SnapKitStorySnapView>> create(
      javax.inject.Provider<StopCalculationListener> storyPublisherProvider,
      javax.inject.Provider<ScheduledExecutorService> executorProvider,
      javax.inject.Provider<ActivityLifecycleFlusher> lifecycleFlusherProvider) {
    return new StoryViewMetricQueueFactory(storyPublisherProvider, executorProvider,
            lifecycleFlusherProvider);
  }

  /**
   * Takes the lifecycle flusher as Object and casts it. Passing anything other than an
   * ActivityLifecycleFlusher throws ClassCastException, while null passes the cast and reaches the
   * queue's start call.
   */
  public static MetricQueue<SnapKitStorySnapView> createQueue(
      StopCalculationListener publisher,
      ScheduledExecutorService executor,
      Object lifecycleFlusher) {
    return BatchingQueueFactory.createQueue(publisher, executor, (ActivityLifecycleFlusher) lifecycleFlusher);
  }

  @Override
  public Object get() {
    // The publisher from StopCalculationListener is passed on as the queue's MetricPublisher for
    // story snap views.
    MetricQueue<SnapKitStorySnapView> metricQueue = BatchingQueueFactory.createQueue(
        storyPublisherProvider.get(), executorProvider.get(), lifecycleFlusherProvider.get()
    );
    // BatchingQueueFactory always returns a new queue, so this check only enforces the non-null
    // contract of the injection.
    Objects.requireNonNull(metricQueue,
        "Cannot return null from a non-@Nullable @Provides method");
    return metricQueue;
  }
}
