package com.garleno.gateway.manager.exception;

public class UnknownDeviceException extends GatewayManagerException {

    private static final long serialVersionUID = 8647017714954223103L;

    /**
     * Resolves to 10008 (BASE 10000 plus index 8), returned by getCode for every instance.
     */
    private static final int code = GatewayManagerExceptionCodes.UNKNOWN_DEVICE_EXCEPTION.getCode();

    public int getCode() {
        return code;
    }

    /**
     * Initializes a new UnknownDeviceException instance.
     *
     * @param message the detail message
     */
    public UnknownDeviceException(String message) {
        super(message);
    }

}
