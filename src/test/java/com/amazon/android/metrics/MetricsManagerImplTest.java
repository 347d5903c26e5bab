/*
 * Checks how drain behaves. While nothing has been recorded it returns the same batch object each
 * time. A record goes into that same batch, so the batch drained after recording is still the
 * first object. Only after a non-empty batch is drained does a new, empty one take its place.
 */
package com.amazon.android.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amazon.android.license.LicenseVerificationSuccess;

import org.junit.Test;

public class MetricsManagerImplTest {

    @Test
    public void recordsAndDrainsBatches() {
        final MetricsManagerImpl manager = new MetricsManagerImpl();
        final MetricsBatch empty = manager.drain();
        assertSame(empty, manager.drain());

        final Metric success = new LicenseVerificationSuccess();
        manager.record(success);
        final MetricsBatch full = manager.drain();

        assertSame(empty, full);
        // Takes the metric by index 0 because it is the only one recorded, in recording order.
        assertEquals("LICENSE_VERIFICATION_SUCCESS", full.metrics.get(0).attributes.get("name"));
        final MetricsBatch next = manager.drain();
        assertNotSame(full, next);
        assertTrue(next.isEmpty());
    }
}
