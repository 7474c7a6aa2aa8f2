/*
 * Checked gateway manager exception that carries a detail message and reports code 10009 through
 * getCode.
 */
package com.garleno.gateway.manager.exception;

public class UnknownGatewayException extends GatewayManagerException {

    private static final long serialVersionUID = -851676043528683579L;

    private static final int code = GatewayManagerExceptionCodes.UNKNOWN_GATEWAY_EXCEPTION.getCode();

    /**
     * Overriding getCode lets handlers map this type to 10009 instead of the base 10000.
     */
    public int getCode() {
        return code;
    }

    /**
     * Initializes a new UnknownGatewayException instance.
     *
     * @param message the detail message
     */
    public UnknownGatewayException(String message) {
        super(message);
    }

}
