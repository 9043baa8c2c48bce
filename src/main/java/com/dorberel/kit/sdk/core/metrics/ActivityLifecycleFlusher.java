/*
 * Remembers the most recently started activity and, when that same activity stops, hands the flush
 * runnable of each registered metric queue to the executor. BatchingMetricQueue.start adds each
 * queue through register. The list is copy-on-write, so a queue can register while a stop callback
 * is iterating. The activity is held through a WeakReference, so tracking it does not keep it
 * reachable.
 */
package com.dorberel.kit.sdk.core.metrics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;

final class ActivityLifecycleFlusher implements Application.ActivityLifecycleCallbacks {

  private final List<BatchingMetricQueue> queues;
  private final ScheduledExecutorService executor;

  @Nullable // currentActivity symbol to check if we're in foreground.
  private WeakReference<Activity> currentActivity;

  ActivityLifecycleFlusher(ScheduledExecutorService executor) {
    this.executor = executor;
    this.queues = new CopyOnWriteArrayList<>();
  }

  final void register(BatchingMetricQueue queue) {
    queues.add(queue);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // Overwritten on every start, so it holds whichever activity started last.
    currentActivity = new WeakReference<>(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {
    // Only a stop of the last-started activity flushes. If A starts and then B starts, a later
    // stop of A does nothing, because currentActivity points to B.
    if (currentActivity != null && activity == currentActivity.get()) {
      for (BatchingMetricQueue queue : queues) {
        executor.execute(queue.getFlushRunnable());
      }
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Clears the reference only when the tracked activity is destroyed. Until another activity
    // starts, no stop callback can flush.
    if (currentActivity != null && activity == currentActivity.get()) {
      currentActivity = null;
    }
  }
}
