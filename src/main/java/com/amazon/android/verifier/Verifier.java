package com.amazon.android.verifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The result of a verification: the errors that its caller records.
 */
public final class Verifier implements Iterable<VerificationError> {

    private final List<VerificationError> errors = new ArrayList<VerificationError>();

    /**
     * Records an error.
     */
    public void fail(final VerificationError error) {
        this.errors.add(error);
    }

    public boolean hasErrors() {
        return !this.errors.isEmpty();
    }

    @Override
    public Iterator<VerificationError> iterator() {
        // Iterates in the order fail was called.
        return this.errors.iterator();
    }

    @Override
    public String toString() {
        // Uses the list's format, e.g. "Verifier: [EXPIRED: too old, SIGNATURE: bad]".
        return "Verifier: " + this.errors;
    }
}
