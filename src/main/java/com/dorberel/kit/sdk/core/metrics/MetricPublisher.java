/*
 * Contract that BatchingMetricQueue uses to send a batch, receive one of three outcomes through
 * PublishCallback, and save or reload the retry-wrapped backlog.
 */
package com.dorberel.kit.sdk.core.metrics;

import androidx.annotation.WorkerThread;

import java.util.List;

public interface MetricPublisher<T> {
  interface PublishCallback {
    void onSuccess();

    void onServerError(Error error);

    void onNetworkError();
  }

  @WorkerThread
  void publishMetrics(List<T> metrics, PublishCallback callback);

  @WorkerThread
  void persistMetrics(List<RetryableMetric<T>> metrics);

  @WorkerThread
  List<RetryableMetric<T>> getPersistedEvents();
}
