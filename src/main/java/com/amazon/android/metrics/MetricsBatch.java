package com.amazon.android.metrics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A batch of recorded metrics.
 */
public final class MetricsBatch implements Serializable {
    /**
     * An explicit id keeps serialized batches readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    /** The metrics, in recording order. */
    public final List<Metric> metrics = new ArrayList<Metric>();

    public boolean isEmpty() {
        return this.metrics.isEmpty();
    }
}
