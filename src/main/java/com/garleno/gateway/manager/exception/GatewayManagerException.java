package com.garleno.gateway.manager.exception;

import java.util.ResourceBundle;

/**
 * Checked root of the gateway manager exceptions; callers tell the kinds apart by getCode.
 */
public class GatewayManagerException extends Exception {

    /**
     * Shared by subclasses for their message lookups; class initialization fails if no exceptions
     * bundle is on the classpath.
     */
    protected static ResourceBundle exceptionResources = ResourceBundle.getBundle("exceptions");

    /**
     * Base code 10000; each subclass hides this field and overrides getCode with its own value.
     */
    private static final int code = GatewayManagerExceptionCodes.GATEWAY_MANAGER_EXCEPTION
            .getCode();

    public int getCode() {
        return code;
    }

    /**
     * Initializes a new GatewayManagerException instance.
     */
    public GatewayManagerException() {
    }

    /**
     * Initializes a new GatewayManagerException instance.
     *
     * @param message the detail message
     */
    public GatewayManagerException(String message) {
        super(message);
    }

    /**
     * Initializes a new GatewayManagerException instance.
     *
     * @param message the detail message
     * @param cause the cause exception
     */
    public GatewayManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Initializes a new GatewayManagerException instance.
     *
     * @param cause the cause exception
     */
    public GatewayManagerException(Throwable cause) {
        super(cause);
    }

    /**
     * Initializes a new GatewayManagerException instance.
     *
     * @param message the detail message
     * @param cause the cause exception
     * @param enableSuppression enable/disable suppression
     * @param writableStackTrace enable/disable writing stack trace
     */
    protected GatewayManagerException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
