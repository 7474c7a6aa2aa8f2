/*
 * Converts gateway events into the request DTOs sent onward: register, activate, sensor report,
 * billing login and per-measurement data reports. Each public builder first runs validate on its
 * input, which throws ServerValidationException on any violation, so no DTO is returned for input
 * that fails. Device type and status codes are looked up through DeviceTypeId and DeviceStatus,
 * then mapped onto SensorType and SensorStatus by convertDeviceTypeId and convertDeviceStatus.
 * Measurement items become data reports one by one, each tagged ALARM or NORMAL in a
 * DataReportDtoWrapper.
 */
package com.garleno.gateway.manager.dto.boco;

import com.garleno.gateway.manager.device.DeviceStatus;
import com.garleno.gateway.manager.device.DeviceTypeId;
import com.garleno.gateway.manager.device.MeasurementItemName;
import com.garleno.gateway.manager.dto.api.gateway.ActivateEvent;
import com.garleno.gateway.manager.dto.api.gateway.AddDeviceEvent;
import com.garleno.gateway.manager.dto.api.gateway.BootFinishedEvent;
import com.garleno.gateway.manager.dto.api.gateway.FindSensorResult;
import com.garleno.gateway.manager.dto.api.gateway.PostMeasurementsEvent;
import com.garleno.gateway.manager.dto.api.gateway.RegisterEvent;
import com.garleno.gateway.manager.dto.api.gateway.SensorInfo;
import com.garleno.gateway.manager.dto.api.gateway.SensorReportResult;
import com.garleno.gateway.manager.exception.ServerValidationException;
import com.garleno.gateway.manager.helper.ValidationHelper;
import com.garleno.gateway.manager.validation.ServerConstraintViolation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestDtoFactory {

    private static final Logger log = LoggerFactory.getLogger(RequestDtoFactory.class);

    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    /**
     * Private so the class is used only through its static methods.
     */
    private RequestDtoFactory() {
    }

    /**
     * Runs ValidationHelper.validate on any object. When violations come back, it logs only the
     * first message but throws with the full list; an empty list returns normally.
     */
    public static void validate(Object object) throws ServerValidationException {
        List<ServerConstraintViolation> serverConstraintViolations = ValidationHelper.validate(object);
        if (!serverConstraintViolations.isEmpty()) {
            log.error(serverConstraintViolations.get(0).getMessage());
            throw new ServerValidationException(serverConstraintViolations);
        }
    }

    /**
     * Validation runs before any field is read, so a failing event throws and no DTO is built.
     */
    public static RegisterRequestDto createRegisterRequestDto(RegisterEvent event) throws ServerValidationException {
        validate(event);

        RegisterRequestDto dto = new RegisterRequestDto();
        dto.setMacno(event.getMacno());
        dto.setSerialno(event.getMacno());
        return dto;
    }

    /**
     * The event's gateway ID becomes the DTO's deviceId; the version is passed through unchanged.
     */
    public static ActivateRequestDto createActivateRequestDto(ActivateEvent event) throws ServerValidationException {
        validate(event);

        ActivateRequestDto dto = new ActivateRequestDto();
        dto.setDeviceId(event.getGatewayId());
        dto.setVersion(event.getVersion());
        return dto;
    }

    /**
     * Validates the event, then every sensor entry, before any conversion, so one bad entry aborts
     * the whole report. A null sensor list skips the loop, and convertSensors then yields an empty
     * list.
     */
    public static SensorReportRequestDto createSensorReportRequestDto(SensorReportResult event) throws ServerValidationException {
        validate(event);

        if (event.getSensors() != null) {
            for (SensorInfo sensorInfo : event.getSensors()) {
                validate(sensorInfo);
            }
        }

        SensorReportRequestDto dto = new SensorReportRequestDto();
        dto.setDeviceId(event.getGatewayId());
        dto.setSensors(convertSensors(event.getSensors()));
        return dto;
    }

    /**
     * Same steps as createSensorReportRequestDto, applied to a FindSensorResult.
     */
    public static SensorReportRequestDto createFindSensorRequestDto(FindSensorResult event) throws ServerValidationException {
        validate(event);

        if (event.getSensors() != null) {
            for (SensorInfo sensorInfo : event.getSensors()) {
                validate(sensorInfo);
            }
        }

        SensorReportRequestDto dto = new SensorReportRequestDto();
        dto.setDeviceId(event.getGatewayId());
        dto.setSensors(convertSensors(event.getSensors()));
        return dto;
    }

    /**
     * Builds a one-sensor report for an AddDeviceEvent. The event's device ID becomes the serial
     * number. The status is always ONLINE, because DeviceStatus.OK is passed in directly rather
     * than read from the event.
     */
    public static SensorReportRequestDto createFindSensorRequestDto(AddDeviceEvent event) throws ServerValidationException {
        validate(event);

        SensorReportRequestDto dto = new SensorReportRequestDto();
        dto.setDeviceId(event.getGatewayId());
        SensorInfoRequestDto sensorInfoRequestDto = new SensorInfoRequestDto();
        sensorInfoRequestDto.setSerialno(event.getDeviceId());
        sensorInfoRequestDto.setBattery(null);  // no battery level info
        sensorInfoRequestDto.setCurrVersion(null);
        // When the type maps to no SensorType, convertDeviceTypeId returns null and deviceName and
        // sensorType stay unset.
        SensorType sensorType = convertDeviceTypeId(DeviceTypeId.getByCode(event.getDeviceType()));
        if (sensorType != null) {
            // deviceName is the enum constant name, e.g. "LEAK_DETECTOR", not a display label.
            sensorInfoRequestDto.setDeviceName(sensorType.name());
            sensorInfoRequestDto.setSensorType(sensorType);
        }
        sensorInfoRequestDto.setStatus(convertDeviceStatus(DeviceStatus.OK));
        List<SensorInfoRequestDto> sensorInfoRequestDtos = new ArrayList<>(1);
        sensorInfoRequestDtos.add(sensorInfoRequestDto);
        dto.setSensors(sensorInfoRequestDtos);
        return dto;
    }

    /**
     * Builds the sensor entry for one measurement and, unlike convertSensors, also sets deviceId
     * to the gateway ID. The battery level is taken from the measurement's parameters.
     */
    public static SensorInfoRequestDto createSensorInfo(String gatewayId, PostMeasurementsEvent.Measurement measurement) throws ServerValidationException {
        validate(measurement);

        SensorInfoRequestDto sensorInfoRequestDto = new SensorInfoRequestDto();
        sensorInfoRequestDto.setDeviceId(gatewayId);
        sensorInfoRequestDto.setSerialno(measurement.getDeviceId());
        sensorInfoRequestDto.setCurrVersion(null);
        // If the code resolves to no DeviceStatus, convertDeviceStatus returns null and status
        // stays null. Any status other than OK maps to OFFLINE.
        sensorInfoRequestDto.setStatus(convertDeviceStatus(DeviceStatus.getByCode(measurement.getDeviceStatus())));

        SensorType sensorType = convertDeviceTypeId(DeviceTypeId.getByCode(measurement.getDeviceType()));
        if (sensorType != null) {
            sensorInfoRequestDto.setDeviceName(sensorType.name());
            sensorInfoRequestDto.setSensorType(sensorType);
        }

        if (measurement.getParameters() != null) {
            // only the first battery level item is used
            for (PostMeasurementsEvent.Measurement.MeasurementItem measurementItem : measurement.getParameters()) {
                // An item with the battery-level name and value "85" gives battery 85. "85.5" or
                // null throws, is logged, and leaves battery unset. The break still stops at this
                // first match.
                if (MeasurementItemName.BATTERY_LEVEL.getName().equals(measurementItem.getName())) {
                    try {
                        sensorInfoRequestDto.setBattery(Integer.valueOf(measurementItem.getValue()));
                    } catch (NullPointerException | NumberFormatException pe) {
                        log.error("Error occured while reading battery level value, value = {}", measurementItem.getValue(), pe);
                    }
                    break;
                }
            }
        }

        return sensorInfoRequestDto;
    }

    /**
     * A null input gives an empty list, never null. Battery is copied as given, and type and
     * status go through the same lookups as the other builders. deviceId is left unset on these
     * entries; the gateway ID sits on the enclosing report.
     */
    private static List<SensorInfoRequestDto> convertSensors(List<SensorInfo> sensors) {
        List<SensorInfoRequestDto> sensorInfoRequestDtos = new ArrayList<>();
        if (sensors != null) {
            for (SensorInfo sensorInfo : sensors) {
                SensorInfoRequestDto sensorInfoRequestDto = new SensorInfoRequestDto();
                sensorInfoRequestDto.setSerialno(sensorInfo.getDeviceId());
                sensorInfoRequestDto.setBattery(sensorInfo.getBattery());
                sensorInfoRequestDto.setCurrVersion(null);

                SensorType sensorType = convertDeviceTypeId(DeviceTypeId.getByCode(sensorInfo.getDeviceType()));
                if (sensorType != null) {
                    sensorInfoRequestDto.setDeviceName(sensorType.name());
                    sensorInfoRequestDto.setSensorType(sensorType);
                }
                sensorInfoRequestDto.setStatus(convertDeviceStatus(DeviceStatus.getByCode(sensorInfo.getDeviceStatus())));
                sensorInfoRequestDtos.add(sensorInfoRequestDto);
            }
        }
        return sensorInfoRequestDtos;
    }

    /**
     * Turns each measurement item into at most one report. Items that createDataReport cannot map
     * come back null and are dropped, so the result may be shorter than the parameter list, or
     * empty when parameters is null.
     */
    public static List<DataReportDtoWrapper> createDataReports(String gatewayId, PostMeasurementsEvent.Measurement measurement) throws ServerValidationException {
        validate(measurement);

        List<DataReportDtoWrapper> dataReportDtoWrapperList = new ArrayList<>();
        if (measurement.getParameters() != null) {
            for (PostMeasurementsEvent.Measurement.MeasurementItem measurementItem : measurement.getParameters()) {
                DataReportDtoWrapper dataReportDtoWrapper = createDataReport(gatewayId, measurement, measurementItem);
                if (dataReportDtoWrapper != null) {
                    dataReportDtoWrapperList.add(dataReportDtoWrapper);
                }
            }
        }
        return dataReportDtoWrapperList;
    }

    /**
     * Returns a wrapper for open/close and water-leak items with a recognised boolean value, and
     * for temperature items. Any other item returns null.
     */
    private static DataReportDtoWrapper createDataReport(String gatewayId, PostMeasurementsEvent.Measurement measurement, PostMeasurementsEvent.Measurement.MeasurementItem measurementItem) {
        DataReportRequestDto dataReportRequestDto = new DataReportRequestDto();
        dataReportRequestDto.setDeviceId(gatewayId);
        dataReportRequestDto.setSerialno(measurement.getDeviceId());

        log.debug("createDataReportItem DeviceId:{}, Serialno:{}, name:{}, value:{}",
                dataReportRequestDto.getDeviceId(), dataReportRequestDto.getSerialno(),
                measurementItem.getName(), measurementItem.getValue());

        // Status defaults to ONLINE when the measurement has no status code. A code that resolves
        // to no DeviceStatus leaves status null.
        SensorStatus sensorStatus = SensorStatus.ONLINE;
        if (measurement.getDeviceStatus() != null) {
            sensorStatus = convertDeviceStatus(DeviceStatus.getByCode(measurement.getDeviceStatus()));
        }
        dataReportRequestDto.setStatus(sensorStatus);

        // Open/close and water-leak readings both report as Zone_Status. "TRUE" parses to true and
        // gives value "1" with ALARM; "0" gives "0" with NORMAL. An unparseable value such as
        // "open" skips this block, fails the temperature name check and ends in null.
        if (MeasurementItemName.OPEN_CLOSE.getName().equals(measurementItem.getName()) || MeasurementItemName.WATER_LEAK.getName().equals(measurementItem.getName())) {
            // boolean type
            Boolean attributeValue = parseBoolean(measurementItem.getValue());
            if (attributeValue != null) {
                log.debug("ZONE_STATUS value: {}", attributeValue);
                dataReportRequestDto.setAttributeName(AttributeType.ZONE_STATUS.getName());
                if (attributeValue) {
                    dataReportRequestDto.setValue("1");
                    return new DataReportDtoWrapper(dataReportRequestDto, DataReportType.ALARM);
                } else {
                    dataReportRequestDto.setValue("0");
                    return new DataReportDtoWrapper(dataReportRequestDto, DataReportType.NORMAL);
                }
            }
        }

        // Temperature values are copied as strings without parsing or formatting, and always
        // tagged NORMAL.
        if (MeasurementItemName.TEMPERATURE.getName().equals(measurementItem.getName())) {
            try {
                dataReportRequestDto.setAttributeName(AttributeType.TEMPERATURE.getName());
                dataReportRequestDto.setValue(measurementItem.getValue());
                return new DataReportDtoWrapper(dataReportRequestDto, DataReportType.NORMAL);
            } catch (NullPointerException | NumberFormatException pe) {
                log.error("Error occured while reading battery level value, value = {}", measurementItem.getValue(), pe);
            }
        }

        return null;
    }

    /**
     * Copies gateway ID, account and keyword from a validated BootFinishedEvent.
     */
    public static BillingLoginRequestDto createBillingLoginInfo(BootFinishedEvent event) throws ServerValidationException {
        validate(event);

        BillingLoginRequestDto dto = new BillingLoginRequestDto();
        dto.setDeviceId(event.getGatewayId());
        dto.setAccount(event.getGatewayAccount());
        dto.setKeyword(event.getKeyword());
        return dto;
    }

    /**
     * Maps the three known device types onto SensorType. Null or any other type yields null, so
     * callers must check the result.
     */
    public static SensorType convertDeviceTypeId(DeviceTypeId deviceTypeId) {
        SensorType sensorType = null;
        if (deviceTypeId != null) {
            switch (deviceTypeId) {
                case DOOR_WINDOW_SENSOR:
                    sensorType = SensorType.DOOR_WINDOW_SENSOR;
                    break;
                case GP_TEMPERATURE_SENSOR:
                    sensorType = SensorType.TEMPERATURE_SENSOR;
                    break;
                case LEAK_DETECTOR:
                    sensorType = SensorType.LEAK_DETECTOR;
                    break;
                default:
                    break;
            }
        }
        return sensorType;
    }

    /**
     * OK maps to ONLINE and every other DeviceStatus to OFFLINE; only a null input gives null.
     */
    public static SensorStatus convertDeviceStatus(DeviceStatus deviceStatus) {
        SensorStatus sensorStatus = null;
        if (deviceStatus != null) {
            switch (deviceStatus) {
                case OK:
                    sensorStatus = SensorStatus.ONLINE;
                    break;
                default:
                    sensorStatus = SensorStatus.OFFLINE;
                    break;
            }
        }
        return sensorStatus;
    }

    /**
     * Case-insensitive: "true" or "1" give TRUE, and "false" or "0" give FALSE. Anything else,
     * including null or " true" with a space, gives null. Lower-casing with Locale.US keeps "TRUE"
     * matching under locales such as Turkish, whose I-to-i mapping differs.
     */
    private static Boolean parseBoolean(String booleanValue) {
        if (booleanValue != null) {
            switch (booleanValue.toLowerCase(Locale.US)) {
                // treat as boolean value
                case "false":
                case "0":
                    return Boolean.FALSE;
                case "true":
                case "1":
                    return Boolean.TRUE;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Pairs a data report with its ALARM or NORMAL tag so callers need not re-read the value.
     */
    public static class DataReportDtoWrapper {
        private DataReportRequestDto dto;
        private DataReportType type;

        public DataReportDtoWrapper(DataReportRequestDto dto, DataReportType type) {
            this.dto = dto;
            this.type = type;
        }

        public DataReportRequestDto getDto() {
            return dto;
        }

        public void setDto(DataReportRequestDto dto) {
            this.dto = dto;
        }

        public DataReportType getType() {
            return type;
        }

        public void setType(DataReportType type) {
            this.type = type;
        }
    }

    /**
     * ALARM is used only for a true zone-status reading; every other report is NORMAL.
     */
    public enum DataReportType {
        ALARM,
        NORMAL
    }
}
