package com.garleno.gateway.manager.validation;

/**
 * One failed constraint: the property path and the message.
 */
public class ServerConstraintViolation {
    private final String path;
    private final String message;

    public ServerConstraintViolation(String path, String message) {
        this.path = path;
        this.message = message;
    }

    public String getPath() {
        return path;
    }

    public String getMessage() {
        return message;
    }
}
