/*
 * Checks how RequestDtoFactory turns gateway measurements and events into cloud request objects.
 * Zone and temperature items become data reports marked ALARM or NORMAL, and battery, type and
 * status become a sensor info. The tests also check the mapping from device status to sensor
 * status, and that invalid input is refused with ServerValidationException.
 */
package com.garleno.gateway.manager.dto.boco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garleno.gateway.manager.device.DeviceStatus;
import com.garleno.gateway.manager.dto.api.gateway.PostMeasurementsEvent.Measurement;
import com.garleno.gateway.manager.dto.api.gateway.RegisterEvent;
import com.garleno.gateway.manager.exception.ServerValidationException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RequestDtoFactoryTest {

    /**
     * Builds a measurement for device S1 whose arguments are read in name, value pairs; the count
     * must be even, or reading the value at i + 1 goes out of bounds.
     */
    private static Measurement measurement(int deviceType, String... namesAndValues) {
        Measurement measurement = new Measurement();
        measurement.setDeviceId("S1");
        measurement.setDeviceType(deviceType);
        List<Measurement.MeasurementItem> items = new ArrayList<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Measurement.MeasurementItem item = new Measurement.MeasurementItem();
            item.setName(namesAndValues[i]);
            item.setValue(namesAndValues[i + 1]);
            items.add(item);
        }
        measurement.setParameters(items);
        return measurement;
    }

    @Test
    void zoneStatusAndTemperatureBecomeDataReports() throws Exception {
        // Seven items yield five reports: "doorStatus open" and "motionStatus 1" produce none.
        // doorStatus TRUE and waterLeak 1 become Zone_Status 1 with type ALARM, and false and 0
        // become Zone_Status 0 with type NORMAL, so the true check ignores case. degC 21.456
        // becomes Temperature with its text unchanged.
        List<RequestDtoFactory.DataReportDtoWrapper> reports = RequestDtoFactory.createDataReports("GW1",
                measurement(10014, "doorStatus", "TRUE", "waterLeak", "1", "doorStatus", "false", "waterLeak", "0",
                        "doorStatus", "open", "motionStatus", "1", "degC", "21.456"));

        assertEquals(5, reports.size());
        String[] values = {"1", "1", "0", "0", "21.456"};
        RequestDtoFactory.DataReportType[] types = {RequestDtoFactory.DataReportType.ALARM,
                RequestDtoFactory.DataReportType.ALARM, RequestDtoFactory.DataReportType.NORMAL,
                RequestDtoFactory.DataReportType.NORMAL, RequestDtoFactory.DataReportType.NORMAL};
        for (int i = 0; i < reports.size(); i++) {
            DataReportRequestDto dto = reports.get(i).getDto();
            assertEquals(types[i], reports.get(i).getType());
            assertEquals(values[i], dto.getValue());
            // Every report takes the gateway id as deviceId and the measurement's device id as
            // serialno, and is ONLINE here even though the measurement's deviceStatus is left
            // unset.
            assertEquals(i < 4 ? "Zone_Status" : "Temperature", dto.getAttributeName());
            assertEquals("GW1", dto.getDeviceId());
            assertEquals("S1", dto.getSerialno());
            assertEquals(SensorStatus.ONLINE, dto.getStatus());
        }
    }

    @Test
    void sensorInfoTakesTheFirstBatteryItemOnly() throws Exception {
        // Only the first batteryLevel item counts, so the battery is 55 and not 70.
        Measurement measurement = measurement(10033, "batteryLevel", "55", "batteryLevel", "70");
        measurement.setDeviceStatus(DeviceStatus.INACTIVE_SILENT.getCode());

        // Type 10033 maps to TEMPERATURE_SENSOR, the device name is that enum's name, and
        // INACTIVE_SILENT becomes OFFLINE.
        SensorInfoRequestDto sensorInfo = RequestDtoFactory.createSensorInfo("GW1", measurement);

        assertEquals(Integer.valueOf(55), sensorInfo.getBattery());
        assertEquals(SensorType.TEMPERATURE_SENSOR, sensorInfo.getSensorType());
        assertEquals("TEMPERATURE_SENSOR", sensorInfo.getDeviceName());
        assertEquals(SensorStatus.OFFLINE, sensorInfo.getStatus());
        assertEquals("GW1", sensorInfo.getDeviceId());
        assertEquals("S1", sensorInfo.getSerialno());
    }

    @Test
    void badBatteryValueAndUnknownTypeLeaveNulls() throws Exception {
        // A first battery item that is not a number leaves the battery null rather than falling
        // back to the later 70; the unknown type 1 leaves both sensorType and deviceName null.
        Measurement measurement = measurement(1, "batteryLevel", "full", "batteryLevel", "70");
        measurement.setDeviceStatus(DeviceStatus.OK.getCode());

        SensorInfoRequestDto sensorInfo = RequestDtoFactory.createSensorInfo("GW1", measurement);

        assertNull(sensorInfo.getBattery());
        assertNull(sensorInfo.getSensorType());
        assertNull(sensorInfo.getDeviceName());
    }

    @Test
    void onlyOkIsOnline() {
        // OK is the only device status that maps to ONLINE; every other status maps to OFFLINE,
        // and null stays null.
        for (DeviceStatus status : DeviceStatus.values()) {
            assertEquals(status == DeviceStatus.OK ? SensorStatus.ONLINE : SensorStatus.OFFLINE,
                    RequestDtoFactory.convertDeviceStatus(status));
        }
        assertNull(RequestDtoFactory.convertDeviceStatus(null));
    }

    @Test
    void invalidEventIsRefused() {
        // An empty RegisterEvent and a measurement with an empty device id are both refused with
        // ServerValidationException rather than producing requests.
        assertThrows(ServerValidationException.class, () -> RequestDtoFactory.createRegisterRequestDto(new RegisterEvent()));
        Measurement noDevice = measurement(10014, "degC", "20");
        noDevice.setDeviceId("");
        assertThrows(ServerValidationException.class, () -> RequestDtoFactory.createDataReports("GW1", noDevice));
    }
}
