/*
 * Gateway message reporting one device's status; changeDeviceStatus turns it into a sensorOnline
 * or sensorOffline cloud call.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceStatusEvent extends GeneralRegisteredMessage {
    /**
     * Sent on to the cloud as the serialno, not as its deviceId.
     */
    @NotEmpty
    private String deviceId;

    /**
     * A DeviceStatus code.
     */
    @NotNull
    private Integer deviceStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(Integer deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
