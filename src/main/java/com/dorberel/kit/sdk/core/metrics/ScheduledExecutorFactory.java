/*
 * Stateless singleton factory. Each get call creates a new single-threaded scheduled executor, so
 * tasks submitted to one executor run one at a time on its single thread.
 */
package com.dorberel.kit.sdk.core.metrics;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ScheduledExecutorFactory implements dagger.internal.Factory {
  private static final ScheduledExecutorFactory INSTANCE = new ScheduledExecutorFactory();

  public static dagger.internal.Factory<ScheduledExecutorService> getInstance() {
    return INSTANCE;
  }

  @Override
  public Object get() {
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    // newSingleThreadScheduledExecutor does not return null, so this check only mirrors the
    // injection null contract.
    Objects.requireNonNull(executor,
        "Cannot return null from a non-@Nullable @Provides method");
    return executor;
  }
}//ScheduledExecutorService extends ExecutorService
