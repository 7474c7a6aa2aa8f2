/*
 * Gateway message with readings from several devices. postMeasurements walks the measurements in
 * order, sends a status event per device when asked to, and reports its readings as data or alarms
 * depending on whether a status was reported.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostMeasurementsEvent extends GeneralRegisteredMessage {
    /**
     * Must be present; an empty list passes, and postMeasurements then makes no cloud call and
     * answers ACK.
     */
    @NotNull
    private List<Measurement> measurements;

    public List<Measurement> getMeasurements() {
        return measurements;
    }

    public void setMeasurements(List<Measurement> measurements) {
        this.measurements = measurements;
    }

    /**
     * The readings of one device. deviceStatus is a DeviceStatus code, or null when not reported.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Measurement {
        /**
         * Must be non-empty for validation to pass.
         */
        @NotEmpty
        private String deviceId;
        /**
         * Reads 0 when the JSON omits deviceType, because the field is a primitive.
         */
        private int deviceType;
        /**
         * Boxed so "not reported" can be told apart from a code. Null routes alarm readings to
         * alarmReport, and an OFFLINE status drops the readings.
         */
        private Integer deviceStatus;
        /**
         * Read by RequestDtoFactory.createDataReports to build the reports.
         */
        private List<MeasurementItem> parameters;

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

        public Integer getDeviceStatus() {
            return deviceStatus;
        }

        public void setDeviceStatus(Integer deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public List<MeasurementItem> getParameters() {
            return parameters;
        }

        public void setParameters(List<MeasurementItem> parameters) {
            this.parameters = parameters;
        }

        /**
         * One reading: name is a MeasurementItemName wire key.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class MeasurementItem {
            /**
             * Unconstrained; an unknown key is not rejected here.
             */
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
