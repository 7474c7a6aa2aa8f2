/*
 * Checked gateway manager exception whose getCode reports the
 * POST_MEASUREMENETS_UNKNOWN_DEVICE_EXCEPTION value, 10005, in place of the base class's code.
 */
package com.garleno.gateway.manager.exception;

public class PostMeasurementsUnknownDeviceException extends GatewayManagerException {

    private static final long serialVersionUID = -8692197716885261726L;

    private static final int code = GatewayManagerExceptionCodes.POST_MEASUREMENETS_UNKNOWN_DEVICE_EXCEPTION.getCode();

    /**
     * Overrides the parent's getCode, so callers holding a GatewayManagerException reference still
     * get 10005.
     */
    public int getCode() {
        return code;
    }

    /**
     * Initializes a new PostMeasurementsUnknownDeviceException instance.
     *
     * @param message the detail message
     */
    public PostMeasurementsUnknownDeviceException(String message) {
        super(message);
    }
}
