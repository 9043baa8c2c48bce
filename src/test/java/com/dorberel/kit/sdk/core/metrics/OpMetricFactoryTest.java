package com.dorberel.kit.sdk.core.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorberel.kit.sdk.core.metrics.model.OpMetric;
import com.dorberel.kit.sdk.core.metrics.model.Timestamp;

import org.junit.Test;

public class OpMetricFactoryTest {

    @Test
    public void timerMetricCarriesLatencyAndTheCurrentTimeSplitIntoSecondsAndNanos() {
        long before = System.currentTimeMillis();
        OpMetric metric = OpMetricFactory.createTimer("login_time", 1234);
        long after = System.currentTimeMillis();

        assertNull(metric.counter_metric);
        assertNull(metric.level_metric);
        assertEquals("login_time", metric.timer_metric.name);
        assertEquals(Long.valueOf(1234), metric.timer_metric.latency_millis);
        Timestamp stamp = metric.timer_metric.timestamp;
        assertEquals(0, stamp.nanos % 1_000_000);
        assertTrue(stamp.nanos < 1_000_000_000);
        long millis = stamp.seconds * 1000 + stamp.nanos / 1_000_000;
        assertTrue(millis >= before && millis <= after);
    }
}
