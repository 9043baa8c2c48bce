/*
 * Dagger-style factory that builds an ActivityLifecycleFlusher on the provided executor and
 * registers it for activity lifecycle callbacks on the application. Each get call creates and
 * registers a new flusher, so resolving it more than once gives several independent flushers.
 */
package com.dorberel.kit.sdk.core.metrics;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

public final class ActivityLifecycleFlusherFactory implements dagger.internal.Factory {

  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<ScheduledExecutorService> executorProvider;

  private ActivityLifecycleFlusherFactory(javax.inject.Provider<Context> contextProvider,
                                          javax.inject.Provider<ScheduledExecutorService> executorProvider) {
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
  }

  public static dagger.internal.Factory<ActivityLifecycleFlusher> create(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<ScheduledExecutorService> executorProvider) {
    return new ActivityLifecycleFlusherFactory(contextProvider, executorProvider);
  }

  @Override
  public Object get() {
    Context applicationContext = contextProvider.get();
    ActivityLifecycleFlusher lifecycleFlusher = new ActivityLifecycleFlusher(
        executorProvider.get());
    ((Application) applicationContext.getApplicationContext())
        .registerActivityLifecycleCallbacks(lifecycleFlusher);
    return lifecycleFlusher;
  }
}
