/*
 * Assigns each gateway manager exception type a numeric code, offset from one shared base so that
 * the codes form a single block.
 */
package com.garleno.gateway.manager.exception;

public enum GatewayManagerExceptionCodes {

    GATEWAY_MANAGER_EXCEPTION(0),
    BUSINESS_LOGIC_EXCEPTION(1),
    COMMAND_ERROR_EXCEPTION(2),
    COMMAND_NOT_FOUND_EXCEPTION(3),
    EXPIRED_DATA_EXCEPTION(4),
    POST_MEASUREMENETS_UNKNOWN_DEVICE_EXCEPTION(5),
    SERIAL_NUMBER_NOT_EMITTED_EXCEPTION(6),
    SERVER_VALIDATION_EXCEPTION(7),
    UNKNOWN_DEVICE_EXCEPTION(8),
    UNKNOWN_GATEWAY_EXCEPTION(9);

    public final int code;

    public static final int BASE = 10000;

    /**
     * The stored code is BASE plus the index, so COMMAND_NOT_FOUND_EXCEPTION(3) gives 10003.
     */
    GatewayManagerExceptionCodes(int index) {
        this.code = BASE + index;
    }

    public int getCode() {
        return code;
    }
}
