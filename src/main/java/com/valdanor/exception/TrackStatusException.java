/*
 * A checked exception that carries only a message and no cause.
 */
package com.valdanor.exception;

public class TrackStatusException extends Exception {

    public TrackStatusException(String message) {
        super(message);
    }
}
