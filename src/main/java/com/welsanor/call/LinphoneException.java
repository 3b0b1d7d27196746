/*
 * Checked exception for failures, optionally carrying a message and cause.
 */
package com.welsanor.call;

public class LinphoneException extends Exception {
    public LinphoneException() {
    }

    public LinphoneException(String message, Throwable cause) {
        super(message, cause);
    }
}
