/*
 * Sensor kinds with numeric codes 1 to 3. RequestDtoFactory maps device types onto them.
 */
package com.garleno.gateway.manager.dto.boco;

public enum SensorType {
    DOOR_WINDOW_SENSOR(0x01),
    TEMPERATURE_SENSOR(0x02),
    LEAK_DETECTOR(0x03);

    private final int code;

    SensorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear search over the three constants; an unmatched code returns null rather than throwing.
     */
    public static SensorType getByCode(int code) {
        for (SensorType sensorType : SensorType.values()) {
            if (sensorType.getCode() == code) {
                return sensorType;
            }
        }
        return null;
    }
}
