/*
 * Static helpers that wrap a name and a value in a counter, level or timer metric inside an
 * OpMetric. Each metric is stamped with the current wall-clock time.
 */
package com.dorberel.kit.sdk.core.metrics;

import androidx.annotation.NonNull;

import com.dorberel.kit.sdk.core.metrics.model.CounterMetric;
import com.dorberel.kit.sdk.core.metrics.model.LevelMetric;
import com.dorberel.kit.sdk.core.metrics.model.OpMetric;
import com.dorberel.kit.sdk.core.metrics.model.TimerMetric;
import com.dorberel.kit.sdk.core.metrics.model.Timestamp;

import java.util.concurrent.TimeUnit;

public class OpMetricFactory {

    private static final long MILLIS_PER_SECOND = TimeUnit.SECONDS.toMillis(1);
    private static final int NANOS_PER_MILLI = (int) TimeUnit.MILLISECONDS.toNanos(1);

    private static Timestamp currentTimestamp() {
        long time = System.currentTimeMillis();
        // Splits epoch milliseconds into whole seconds and leftover nanoseconds. For example, 1500
        // ms gives seconds 1 and nanos 500 * 1,000,000 = 500,000,000. The remainder is at most
        // 999, so the product fits in an int.
        return new Timestamp.Builder().seconds(time / MILLIS_PER_SECOND).nanos((int) (time % MILLIS_PER_SECOND) * NANOS_PER_MILLI).build();
    }

    @NonNull
    public static OpMetric createCount(String metricName, long value) {
        // Each OpMetric these helpers return has exactly one of its three metric fields set.
        return new OpMetric.Builder()
                .counter_metric(new CounterMetric.Builder().name(metricName).count(value).timestamp(currentTimestamp()).build()).build();
    }

    @NonNull
    public static OpMetric createLevel(String metricName, long value) {
        return new OpMetric.Builder()
                .level_metric(new LevelMetric.Builder().name(metricName).level(value).timestamp(currentTimestamp()).build()).build();
    }

    @NonNull
    public static OpMetric createTimer(String metricName, long timeInMs) {
        // timeInMs is stored unchanged as latency_millis.
        return new OpMetric.Builder()
                .timer_metric(new TimerMetric.Builder().name(metricName).latency_millis(timeInMs).timestamp(currentTimestamp()).build()).build();
    }
}
