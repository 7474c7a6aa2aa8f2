/*
 * Holds a list of sensor entries, each pairing an sn value with a zigbeekey value. The list is
 * null until set.
 */
package com.garleno.gateway.manager.dto.boco;

import java.util.List;

public class FindSensorResponseDto {
    private List<FindSensorInfo> sensorData;

    public List<FindSensorInfo> getSensorData() {
        return sensorData;
    }

    public void setSensorData(List<FindSensorInfo> sensorData) {
        this.sensorData = sensorData;
    }

    /**
     * One entry of the sensor list; both fields are plain strings with no checks.
     */
    public static class FindSensorInfo {
        private String sn;
        private String zigbeekey;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getZigbeekey() {
            return zigbeekey;
        }

        public void setZigbeekey(String zigbeekey) {
            this.zigbeekey = zigbeekey;
        }
    }
}
