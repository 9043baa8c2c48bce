/*
 * Collects metrics of one type, saves the whole backlog through its publisher after each push, and
 * sends the metrics in batches. Changes to the pending and in-flight sets are posted as tasks to
 * the scheduled executor, including those made from publisher callbacks. A push either flushes at
 * once when the batch is full or arms a 30-second timer. start reloads stored events and arms a
 * one-second timer, and the lifecycle flusher can also run flushRunnable. A flush moves the
 * pending events into the in-flight set, and the publisher's callback then drops them, retries
 * them once, or returns them to pending.
 */
package com.dorberel.kit.sdk.core.metrics;

import androidx.annotation.AnyThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class BatchingMetricQueue<T> implements MetricQueue<T> {

  private final MetricPublisher<T> publisher;
  /**
   * Events waiting for the next flush, kept in insertion order. Entries that are equal (same event
   * and same retry count) collapse into one.
   */
  private final LinkedHashSet<RetryableMetric<T>> pendingEvents;
  private final ScheduledExecutorService executor;
  /**
   * Pending count at which a push flushes immediately. For example, with 10, the tenth pending
   * event triggers a flush.
   */
  private final int batchSize;
  /**
   * Events handed to the publisher whose outcome has not arrived yet. They are added to every
   * saved snapshot, so the stored list still holds them until the send resolves.
   */
  private final LinkedHashSet<RetryableMetric<T>> inFlightEvents;

  /**
   * Should be accessed/modified from {@link #executor} thread.
   */
  private final AtomicReference<Future<?>> scheduledFlush = new AtomicReference<>();
  private final ActivityLifecycleFlusher lifecycleFlusher;

  BatchingMetricQueue(final MetricPublisher<T> publisher, ScheduledExecutorService executor,
                      ActivityLifecycleFlusher lifecycleFlusher,
                      final int batchSize) {
    this.pendingEvents = new LinkedHashSet<>();
    this.inFlightEvents = new LinkedHashSet<>();
    this.publisher = publisher;
    this.executor = executor;
    this.batchSize = batchSize;
    this.lifecycleFlusher = lifecycleFlusher;
  }

  @VisibleForTesting
  @WorkerThread
  final void flush() {
    // Clearing the timer first lets the next push arm a fresh one. cancel(false) does not
    // interrupt a flush task that is already running, which matters when this flush is that task.
    Future<?> flushFuture = this.scheduledFlush.getAndSet(null);
    if (flushFuture != null) {
      flushFuture.cancel(false);
    }
    // With nothing pending, the method returns after clearing the timer, and publishMetrics is
    // never called with an empty list.
    if (pendingEvents.isEmpty()) {
      return;
    }
    // The batch is copied before pending is cleared. Events pushed during the send therefore form
    // the next batch, and the callbacks below touch only this batch.
    final List<RetryableMetric<T>> events = new ArrayList<>(this.pendingEvents);
    pendingEvents.clear();
    inFlightEvents.addAll(events);
    // Each outcome posts its set changes back onto the executor instead of changing the sets on
    // the thread the callback runs on.
    publisher.publishMetrics(unwrap(events), new MetricPublisher.PublishCallback() {
      @Override
      public void onSuccess() {
        executor.execute(new Runnable() {
          @Override
          public void run() {
           // Sent events leave the in-flight set. The remaining backlog is then saved, so the
           // stored copy no longer holds them.
           inFlightEvents.removeAll(events);
           // Persist the events that are still pending or in flight.
           List<RetryableMetric<T>> allEvents = new ArrayList<>(pendingEvents);
           allEvents.addAll(inFlightEvents);
           publisher.persistMetrics(allEvents);
          }
        });
      }

      @Override
      public void onServerError(Error error) {
        executor.execute(new Runnable() {
          @Override
          public void run() {
            inFlightEvents.removeAll(events);
            // A server error allows one retry. An event at retry count 0 moves to 1 and returns to
            // pending, while an event already at 1 is dropped. For example, a metric that fails
            // twice is lost after the second failure.
            for (RetryableMetric<T> event : events) {
              if (event.getRetryCount() <= 0) {
                event.incrementRetryCount();
                pendingEvents.add(event);
              }
              //do nothing if we've already retried this metric.
            }
            List<RetryableMetric<T>> allEvents = new ArrayList<>(pendingEvents);
            allEvents.addAll(inFlightEvents);
            publisher.persistMetrics(allEvents);
          }
        });
      }

      @Override
      public void onNetworkError() {
        executor.execute(new Runnable() {
          @Override
          public void run() {
            // A network error returns the batch to pending with its retry counts unchanged, so no
            // retry is used up. This path arms no timer and saves nothing. The batch goes out on
            // the next push, start or lifecycle flush.
            inFlightEvents.removeAll(events);
            pendingEvents.addAll(events);
          }
        });
      }
    });
  }

  @VisibleForTesting
  private static <T> List<T> unwrap(Collection<RetryableMetric<T>> metrics) {
    List<T> unwrapped = new ArrayList<>(metrics.size());
    for (RetryableMetric<T> metric : metrics) {
      unwrapped.add(metric.getEvent());
    }
    return unwrapped;
  }

  @VisibleForTesting
  private final Runnable flushRunnable = new Runnable() {
    @Override
    public void run() {
      flush();
    }
  };

  @Override
  @AnyThread
  public final void push(final T metric) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // After each push, pending plus in-flight is saved, so the stored list holds the full
        // backlog.
        pendingEvents.add(new RetryableMetric<>(metric));
        List<RetryableMetric<T>> allEvents = new ArrayList<>(pendingEvents);
        allEvents.addAll(inFlightEvents);
        publisher.persistMetrics(allEvents);
        // With batch size 10, nine pushes leave nine pending events and one armed timer. The tenth
        // push flushes at once, and flush cancels that timer.
        if (pendingEvents.size() >= batchSize) {
          flush();
        } else if (scheduledFlush.get() == null) {
          scheduledFlush.set(
              executor.schedule(flushRunnable, 30000L, TimeUnit.MILLISECONDS));
        }
      }
    });
  }

  @AnyThread
  public final void start() {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // Restores previously saved events with their retry counts and arms a flush one second
        // later instead of waiting for a push. A null or empty result leaves the queue idle.
        List<RetryableMetric<T>> storedMetrics = publisher.getPersistedEvents();
        if (storedMetrics != null && !storedMetrics.isEmpty()) {
          pendingEvents.addAll(storedMetrics);
          scheduledFlush.set(
              executor.schedule(flushRunnable, 1000L, TimeUnit.MILLISECONDS));
        }
      }
    });
    // Registration happens at once on the calling thread, while the reload above runs later on the
    // executor.
    lifecycleFlusher.register(this);
  }

  final Runnable getFlushRunnable() {
    return flushRunnable;
  }
}
