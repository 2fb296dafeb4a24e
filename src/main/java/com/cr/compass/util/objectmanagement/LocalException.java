package com.cr.compass.util.objectmanagement;

/**
 * Error of the local tools (object manager holder, extract files); noteError reports it on the
 * console and the tool goes on.
 */
public class LocalException extends Exception {

    public LocalException(String message) {
        super(message);
    }

    public LocalException(Throwable cause, String message) {
        super(message, cause);
    }

    public void noteError() {
        // Output goes to standard output. The cause is appended after a comma only when there is
        // one.
        System.out.println("ERROR: " + getMessage()
                + (getCause() != null ? ", " + getCause() : ""));
    }
}
