package com.garleno.gateway.manager.exception;

public class ExpiredDataException extends GatewayManagerException {

    private static final long serialVersionUID = 2185846949664991714L;

    /**
     * Resolves to 10004 (BASE 10000 plus index 4), returned by this override of getCode.
     */
    private static final int code = GatewayManagerExceptionCodes.EXPIRED_DATA_EXCEPTION.getCode();

    public int getCode() {
        return code;
    }

    /**
     * Initializes a new ExpiredDataException instance.
     *
     * @param message the detail message
     */
    public ExpiredDataException(String message) {
        super(message);
    }
}
