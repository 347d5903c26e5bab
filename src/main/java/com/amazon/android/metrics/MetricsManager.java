package com.amazon.android.metrics;

/**
 * A pool of Metrics.
 */
public interface MetricsManager {

    /**
     * Records the given metric to the current pool.
     * @param metric Metric to store.
     */
    void record(final Metric metric);

    /**
     * Removes the currently gathered metrics.
     * @return The collected metrics.
     */
    MetricsBatch drain();
}
