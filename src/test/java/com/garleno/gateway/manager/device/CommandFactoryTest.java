/*
 * Checks CommandFactory's command builders and the code lookups of DeviceStatus, DeviceTypeId and
 * SensorType. It covers the names and parameter names that appear on the wire, the inclusive
 * commandId range from 1 to 255, the 32-character deviceId limit, the wrap-around of command ids,
 * and the flag bit that device status codes can carry.
 */
package com.garleno.gateway.manager.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garleno.gateway.manager.dto.api.gateway.CommandInfo;
import com.garleno.gateway.manager.dto.boco.SensorType;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class CommandFactoryTest {

    @Test
    void buildersFillTheWireNames() {
        // Each MAC address becomes one parameter; the second one is named macAddr and carries the
        // value BB.
        CommandInfo addSensor = CommandFactory.createAddSensorCommand(3, Arrays.asList("AA", "BB"));
        assertEquals("addSensor", addSensor.getName());
        assertEquals(2, addSensor.getParameters().size());
        assertEquals("macAddr", addSensor.getParameters().get(1).getName());
        assertEquals("BB", addSensor.getParameters().get(1).getValue());

        // Permit joining is built as a setParameter command whose parameter value is the text
        // "true", and isPermitJoiningCommand recognises it.
        CommandInfo permitJoining = CommandFactory.getPermitJoiningCommand(4, true);
        assertEquals("setParameter", permitJoining.getName());
        assertEquals("true", permitJoining.getParameterValue());
        assertEquals(true, CommandFactory.isPermitJoiningCommand(permitJoining));

        assertEquals("debugMode", CommandFactory.getParkingSensorConfigurationProfileParameter(
                ParkingSensorCfgProfileParameterName.DEBUG_MODE, "1").getName());
    }

    @Test
    void commandIdMustLieIn1To255() {
        // Both ends of the range are inclusive: 0 and 256 throw, while 1 and 255 are accepted
        // unchanged.
        assertThrows(IllegalArgumentException.class, () -> CommandFactory.createFindSensorCommand(0));
        assertThrows(IllegalArgumentException.class, () -> CommandFactory.createFindSensorCommand(256));
        assertEquals(1, CommandFactory.createFindSensorCommand(1).getCommandId());
        assertEquals(255, CommandFactory.createFindSensorCommand(255).getCommandId());
    }

    @Test
    void deviceIdMayHaveAtMost32Characters() {
        // Exactly 32 characters are accepted; adding a 33rd makes the builder throw.
        String id32 = "12345678901234567890123456789012";
        assertEquals(id32, CommandFactory.getDeleteCommand(1, id32).getDeviceId());
        assertThrows(IllegalArgumentException.class, () -> CommandFactory.getDeleteCommand(1, id32 + "3"));
    }

    @Test
    void nextCommandIdWrapsTo1() {
        // The next id after 254 is 255; after 255 it wraps to 1, and 0 also yields 1, so the id
        // never leaves the range 1 to 255.
        assertEquals(255, CommandFactory.getNextCommandId(254));
        assertEquals(1, CommandFactory.getNextCommandId(255));
        assertEquals(1, CommandFactory.getNextCommandId(0));
    }

    @Test
    void removeSensorTakesExactlyOneId() {
        // A removal needs exactly one id: an empty list or two ids throw, and a single id gives a
        // delete command carrying that id.
        assertThrows(IllegalArgumentException.class, () -> CommandFactory.createRemoveSensorCommand(1, Collections.emptyList()));
        assertThrows(IllegalArgumentException.class, () -> CommandFactory.createRemoveSensorCommand(1, Arrays.asList("A", "B")));
        CommandInfo remove = CommandFactory.createRemoveSensorCommand(1, Collections.singletonList("A"));
        assertEquals("delete", remove.getName());
        assertEquals("A", remove.getDeviceId());
    }

    @Test
    void deviceStatusFlagBitAndCodeLookups() {
        // INACTIVE_SILENT has code 2, and adding the flag gives 258 = 2 + 256, so the flag is bit
        // 256. removeBit strips it again and leaves a code without the flag (2) unchanged.
        assertEquals(258, DeviceStatus.addBit(DeviceStatus.INACTIVE_SILENT.getCode()));
        assertEquals(2, DeviceStatus.removeBit(258));
        assertEquals(2, DeviceStatus.removeBit(2));
        // 256 alone is just the flag, not a status, while removing the flag from it leaves 0,
        // which is a known code.
        assertEquals(false, DeviceStatus.containsCode(256));
        assertEquals(true, DeviceStatus.containsCode(DeviceStatus.removeBit(256)));
        // Code 255 maps to UNKNOWN, and an unassigned code such as 5 gives null rather than
        // throwing.
        assertEquals(DeviceStatus.UNKNOWN, DeviceStatus.getByCode(255));
        assertNull(DeviceStatus.getByCode(5));

        // DeviceTypeId looks up by its numeric code and prints as that code in text; an unknown
        // code gives null.
        assertEquals(DeviceTypeId.PARKING_SENSOR, DeviceTypeId.getByCode(10039));
        assertEquals("10039", DeviceTypeId.PARKING_SENSOR.toString());
        assertNull(DeviceTypeId.getByCode(10000));

        assertEquals(SensorType.LEAK_DETECTOR, SensorType.getByCode(3));
        assertNull(SensorType.getByCode(4));
    }
}
