package com.dorberel.kit.sdk.core.metrics;

import androidx.annotation.AnyThread;

/**
 * Only interface to guarantee thread safe operations.
 */
public interface MetricQueue<T> {
  /**
   * Callable from any thread; callers need no locking of their own.
   */
  @AnyThread
  public void push(T event);
}
