/*
 * Pairs a metric event with the number of times it has been requeued after a server error. Gson's
 * @Expose and @SerializedName map the two fields to retry_count and event.
 */
package com.dorberel.kit.sdk.core.metrics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class RetryableMetric<T> {
  @Expose
  @SerializedName("retry_count")
  private int retryCount;

  @Expose
  @SerializedName("event")
  private T event;

  public RetryableMetric(T event) {
    // new metrics will all default to 0.
    this(event, 0);
  }

  public RetryableMetric(T event, int retryCount) {
    this.retryCount = retryCount;
    this.event = event;
  }

  final void incrementRetryCount() {
    this.retryCount++;
  }

  public final int getRetryCount() {
    return this.retryCount;
  }

  public final T getEvent() {
    return event;
  }

  /**
   * Equality and hash use both the retry count and the event, so the same event at counts 0 and 1
   * forms two separate set entries. A null argument fails instanceof and returns false.
   */
  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof RetryableMetric)) {
      return false;
    }
    @SuppressWarnings("unchecked") // checked by instance of
        RetryableMetric<T> metric = (RetryableMetric<T>) o;
    return Objects.equals(retryCount, metric.retryCount)
        && Objects.equals(event, metric.event);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(retryCount, event);
  }
}
