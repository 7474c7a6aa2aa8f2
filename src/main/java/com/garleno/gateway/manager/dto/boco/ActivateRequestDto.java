/*
 * Carries a gateway's device ID and version in an activation request. RequestDtoFactory fills it
 * from an ActivateEvent's gateway ID and version.
 */
package com.garleno.gateway.manager.dto.boco;

public class ActivateRequestDto {
    private String deviceId;
    private String version;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
