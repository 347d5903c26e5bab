package com.amazon.android.metrics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Generic metric container. Holds a set of name/value attributes.
 */
public class Metric implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Data points.
     */
    public final Map attributes = new HashMap();

    /**
     * Constructor.
     * @param name Name assigned to this metric.
     */
    public Metric(final String name) {
        // "name" and "time" are set first, so addAttribute with either key overwrites them.
        this.attributes.put("name", name);
        // Time is stored as a decimal string of epoch milliseconds, because every attribute value
        // is a String.
        this.attributes.put("time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Adds an attribute to this metric, for chaining.
     * @param name Name of the attribute to add. This should be unique unless intentionally overwriting an existing
     *      value.
     * @param value Value of the attribute. Again make sure this is what is intended.
     * @return This instance, for chaining.
     */
    public final Metric addAttribute(final String name, final String value) {
        // An existing key is replaced silently; the map keeps one value per name.
        this.attributes.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return "Metric: [" + attributes.toString() + "]";
    }
}
