/*
 * Groups sensor entries under one gateway ID. Every RequestDtoFactory builder sets sensors to a
 * non-null list, possibly empty.
 */
package com.garleno.gateway.manager.dto.boco;

import java.util.List;

public class SensorReportRequestDto {
    private String deviceId;
    private List<SensorInfoRequestDto> sensors;


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<SensorInfoRequestDto> getSensors() {
        return sensors;
    }

    public void setSensors(List<SensorInfoRequestDto> sensors) {
        this.sensors = sensors;
    }
}
