package com.dorberel.kit.sdk.core.metrics;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

public final class ActivityLifecycleFlusherFactory implements k0.c_2 {

  private final t0.a_2<Context> contextProvider;
  private final t0.a_2<ScheduledExecutorService> executorProvider;

  private ActivityLifecycleFlusherFactory(t0.a_2<Context> contextProvider,
                                          t0.a_2<ScheduledExecutorService> executorProvider) {
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
  }

  public static k0.c_2<ActivityLifecycleFlusher> create(
      t0.a_2<Context> contextProvider,
      t0.a_2<ScheduledExecutorService> executorProvider) {
    return new ActivityLifecycleFlusherFactory(contextProvider, executorProvider);
  }

  @Override
  public Object get() {
    Context applicationContext = contextProvider.get();
    // Each get() registers another flusher; callbacks are never unregistered here.
    ActivityLifecycleFlusher lifecycleFlusher = new ActivityLifecycleFlusher(
        executorProvider.get());
    ((Application) applicationContext.getApplicationContext())
        .registerActivityLifecycleCallbacks(lifecycleFlusher);
    return lifecycleFlusher;
  }
}
