/*
 * A checked exception for a refused API key; it carries only its message.
 */
package com.raltatia.datacollection.exceptions;

public class ApiKeyErrorException extends Exception {
    public ApiKeyErrorException(String message) {
        super(message);
    }
}
