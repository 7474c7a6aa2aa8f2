/*
 * One reported reading for one sensor. RequestDtoFactory.createDataReport sets deviceId to the
 * gateway ID and serialno to the sensor's device ID, then fills attribute name, value and status
 * from a single measurement item.
 */
package com.garleno.gateway.manager.dto.boco;

public class DataReportRequestDto {
    private String deviceId;
    private String serialno;
    private String attributeName;
    private SensorStatus status;
    /**
     * Kept as text: "0" or "1" for zone status, or the temperature string exactly as received.
     */
    private String value;

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public SensorStatus getStatus() {
        return status;
    }

    public void setStatus(SensorStatus status) {
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
