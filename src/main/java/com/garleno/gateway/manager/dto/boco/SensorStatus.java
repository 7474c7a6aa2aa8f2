/*
 * Online/offline state with its numeric code: ONLINE is 1, OFFLINE 0.
 */
package com.garleno.gateway.manager.dto.boco;

public enum SensorStatus {
    ONLINE(1),
    OFFLINE(0);

    private final int code;

    SensorStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
