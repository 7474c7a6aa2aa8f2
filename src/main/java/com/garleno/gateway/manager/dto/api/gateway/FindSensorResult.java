/*
 * Gateway message listing the sensors a gateway found, each as a SensorInfo; unknown JSON
 * properties are ignored.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FindSensorResult extends GeneralRegisteredMessage {
    /**
     * Null when the JSON omits sensors.
     */
    private List<SensorInfo> sensors;

    public List<SensorInfo> getSensors() {
        return sensors;
    }

    public void setSensors(List<SensorInfo> sensors) {
        this.sensors = sensors;
    }
}
