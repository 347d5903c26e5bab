package com.amazon.android.framework.util;

import android.util.Log;

/**
 * Logger with a tag per instance; callers check the static switches before building messages.
 */
public class KiwiLogger {

    /** Error logging is on. */
    public static boolean ERROR_ON = true;

    /** Trace logging is off. */
    public static boolean TRACE_ON = false;

    private final String tag;

    /**
     * Constructor.
     * 
     * @param tag Log tag.
     */
    public KiwiLogger(final String tag) {
        this.tag = tag;
    }

    /**
     * Logs whether or not ERROR_ON is set; checking the switch is the caller's job.
     */
    public void error(final String message) {
        Log.e(this.tag, message);
    }

    public void trace(final String message) {
        // Trace goes out at debug level, whether or not TRACE_ON is set.
        Log.d(this.tag, message);
    }
}
