/*
 * One sensor as a gateway reports it, used as an element of FindSensorResult; only deviceId is
 * constrained.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * One sensor as a gateway reports it: deviceType is a DeviceTypeId code and deviceStatus a
 * DeviceStatus code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SensorInfo {
    @NotEmpty
    private String deviceId;
    /**
     * Reads 0 when the JSON omits deviceType, because the field is a primitive.
     */
    private int deviceType;
    /**
     * A primitive, unlike DeviceStatusEvent's boxed Integer, so a missing status reads as code 0
     * instead of null.
     */
    private int deviceStatus;
    /**
     * Boxed so that a battery level the gateway does not report stays null instead of reading as
     * 0.
     */
    private Integer battery;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }
}
