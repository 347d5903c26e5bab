/*
 * Metric recorded when a license verification succeeds, carrying only the name and creation time
 * that Metric's constructor sets.
 */
package com.amazon.android.license;

import com.amazon.android.metrics.Metric;

/**
 * A License verification has completed successfully.
 */
public final class LicenseVerificationSuccess extends Metric {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public LicenseVerificationSuccess() {
        super("LICENSE_VERIFICATION_SUCCESS");
    }
}
