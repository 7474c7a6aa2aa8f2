/*
 * Holds the reply to a register request. ResponseDtoFactory copies its deviceId into the returned
 * command as the gateway ID.
 */
package com.garleno.gateway.manager.dto.boco;

import javax.validation.constraints.Size;

public class RegisterResponseDto {
    private String macno;
    @Size(min=1, max=39)
    private String deviceId;

    public String getMacno() {
        return macno;
    }

    public void setMacno(String macno) {
        this.macno = macno;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
