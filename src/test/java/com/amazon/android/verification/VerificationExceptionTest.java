/*
 * Checks that VerificationException builds its context by joining the error type names with
 * commas, in the order the errors were recorded. It also checks that the exception's toString
 * matches the Verifier's, and that a Verifier with no errors is refused with an
 * IllegalStateException.
 */
package com.amazon.android.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.amazon.android.verifier.VerificationError;
import com.amazon.android.verifier.Verifier;

import org.junit.Test;

public class VerificationExceptionTest {

    @Test
    public void joinsTheErrorTypeNames() {
        final Verifier verifier = new Verifier();
        verifier.fail(new VerificationError(new VerificationError.Type("EXPIRED"), "too old"));
        verifier.fail(new VerificationError(new VerificationError.Type("SIGNATURE"), "bad"));

        final VerificationException e = new VerificationException(verifier);

        assertEquals("EXPIRED,SIGNATURE", e.context);
        // Verifier.toString lists each error as its type name, a colon and its message, so this
        // pins the exception's text to that whole list.
        assertEquals(verifier.toString(), e.toString());
    }

    @Test
    public void refusesAVerifierWithNoErrors() {
        try {
            new VerificationException(new Verifier());
            fail();
        } catch (final IllegalStateException e) {
            assertEquals("Created a verification exception with a Verifier that has no errors", e.getMessage());
        }
    }
}
