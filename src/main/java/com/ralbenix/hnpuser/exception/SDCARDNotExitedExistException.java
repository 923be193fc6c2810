/*
 * Checked exception carrying only a message, with serialVersionUID fixed at 1.
 */
package com.ralbenix.hnpuser.exception;

public class SDCARDNotExitedExistException extends Exception {

    private static final long serialVersionUID = 1L;

    public SDCARDNotExitedExistException(String message) {
        super(message);
    }

}
