package com.amazon.android.framework.exception;

/**
 * A checked exception with a type, a sub type and a context.
 */
public class KiwiException extends Exception {

    private static final long serialVersionUID = 1L;

    public final String type;

    public final String subType;

    public final String context;

    public KiwiException(final String type, final String subType, final String context) {
        // The parts are joined with ": ", so ("A", "B", "C") gives "A: B: C", and a null part
        // prints as "null".
        super(type + ": " + subType + ": " + context);
        this.type = type;
        this.subType = subType;
        this.context = context;
    }
}
