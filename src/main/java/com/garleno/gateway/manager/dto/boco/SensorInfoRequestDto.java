/*
 * Describes one sensor, inside a sensor report or on its own for a measurement. RequestDtoFactory
 * sets deviceId only in createSensorInfo, and every builder there sets currVersion to null.
 */
package com.garleno.gateway.manager.dto.boco;

public class SensorInfoRequestDto {
    private String deviceId;
    private String serialno;
    private String deviceName;
    private String currVersion;
    private SensorType sensorType;
    /**
     * Boxed so a missing battery level stays null instead of 0.
     */
    private Integer battery;
    private SensorStatus status;

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCurrVersion() {
        return currVersion;
    }

    public void setCurrVersion(String currVersion) {
        this.currVersion = currVersion;
    }

    public SensorType getSensorType() {
        return sensorType;
    }

    public void setSensorType(SensorType sensorType) {
        this.sensorType = sensorType;
    }

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    public SensorStatus getStatus() {
        return status;
    }

    public void setStatus(SensorStatus status) {
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
