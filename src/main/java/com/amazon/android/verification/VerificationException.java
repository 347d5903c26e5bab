package com.amazon.android.verification;

import com.amazon.android.assertion.Assert;
import com.amazon.android.framework.exception.KiwiException;
import com.amazon.android.verifier.VerificationError;
import com.amazon.android.verifier.Verifier;

/**
 * An exception that holds the full results of a verification operation.
 */
public class VerificationException extends KiwiException {

    private static final long serialVersionUID = 1L;

    /**
     * The containing result.
     */
    public final Verifier result;

    /**
     * Constructor.
     * 
     * @param result The result to wrap. Must have at least one verification error.
     */
    public VerificationException(final Verifier result) {
        // The message is built before the assertion runs, so a Verifier with no errors gives an
        // empty message before it fails.
        super("LICENSE_VERIFICATION_FAILURE", "VERIFICATION_ERRORS", buildMessage(result));
        // The precondition is that result must hold at least one error.
        Assert.isTrue(result.hasErrors(), "Created a verification exception with a Verifier that has no errors");
        this.result = result;
    }

    private static String buildMessage(final Verifier result) {
        final StringBuilder result1 = new StringBuilder();
        // Joins error type names with commas and no spaces, for example "A,B".
        for (final VerificationError e : (Iterable<VerificationError>) result) {
            if (result1.length() != 0) {
                result1.append(",");
            }
            result1.append(e.type.getName());
        }
        return result1.toString();
    }
    
    @Override
    public String toString() {
        return this.result.toString();
    }
}
