/*
 * A checked exception that carries only its message; callers must catch it or declare it.
 */
package com.raltatia.datacollection.exceptions;

public class SdkNotInitialisedException extends Exception {
    public SdkNotInitialisedException(String message) {
        super(message);
    }
}
