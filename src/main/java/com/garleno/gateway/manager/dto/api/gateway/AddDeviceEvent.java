/*
 * Gateway message announcing one device. addDevice builds a findSensor cloud request from it, and
 * unknown JSON properties are ignored.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddDeviceEvent extends GeneralRegisteredMessage {
    /**
     * Must be non-empty for validation to pass.
     */
    @NotEmpty
    private String deviceId;

    /**
     * A DeviceTypeId code.
     */
    private int deviceType;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Reads 0 when the JSON omits deviceType, because the field is a primitive.
     */
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
