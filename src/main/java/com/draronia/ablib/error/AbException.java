package com.draronia.ablib.error;

/**
 * An error the server reported in its answer, as opposed to a failed connection.
 */
public class AbException extends Exception {

    public AbException(String message) {
        super(message);
    }
}
