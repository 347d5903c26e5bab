package com.amazon.android.metrics;

import com.amazon.android.framework.util.KiwiLogger;

/**
 * A component that:
 * <ul>
 * <li>Batches Metrics
 * <li>Allows for extraction of batched Metrics on demand (using the {@link #drain()} method).
 * </ul>
 */
public final class MetricsManagerImpl implements MetricsManager {

    private static final KiwiLogger LOG = new KiwiLogger("MetricsManagerImpl");

    private MetricsBatch current = new MetricsBatch();

    /**
     * Removes the currently gathered metrics.
     * @return The collected metrics.
     */
    @Override
    public final synchronized MetricsBatch drain() {
        // An empty batch is handed back without being replaced, so callers may get the same
        // instance on repeated drains.
        if (this.current.isEmpty()) {
            return this.current;
        } else {
            final MetricsBatch current = this.current;
            // A fresh batch is swapped in under the lock, so metrics recorded after the drain
            // never land in the returned batch.
            this.current = new MetricsBatch();
            return current;
        }
    }

    /**
     * Records the given metric to the current pool.
     * @param metric Metric to store.
     */
    @Override
    public final synchronized void record(final Metric metric) {
        if (KiwiLogger.TRACE_ON) {
            // The string concatenation is built only when trace is on.
            LOG.trace("Recording Metric: " + metric);
        }
        this.current.metrics.add(metric);
    }
}
