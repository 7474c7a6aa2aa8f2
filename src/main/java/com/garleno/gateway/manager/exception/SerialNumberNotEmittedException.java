/*
 * Checked gateway manager exception that carries only a detail message and reports code 10006
 * through getCode.
 */
package com.garleno.gateway.manager.exception;

public class SerialNumberNotEmittedException extends GatewayManagerException {

    private static final long serialVersionUID = 7999142330685017048L;

    private static final int code = GatewayManagerExceptionCodes.SERIAL_NUMBER_NOT_EMITTED_EXCEPTION
            .getCode();

    /**
     * Overrides the parent's getCode, which would otherwise return 10000.
     */
    public int getCode() {
        return code;
    }

    /**
     * Initializes a new SerialNumberNotEmittedException instance.
     *
     * @param message the detail message
     */
    public SerialNumberNotEmittedException(String message) {
        super(message);
    }
}
