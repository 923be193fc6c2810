/*
 * Checked exception carrying only a message, with serialVersionUID fixed at 1.
 */
package com.ralbenix.hnpuser.exception;

public class FileAlreadyExistException extends Exception {

    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String message) {
        super(message);
    }

}
