/*
 * Device type codes. toString returns the decimal code instead of the constant name, so
 * PARKING_SENSOR converts to "10039". getByCode scans all constants and returns null for an
 * unknown code.
 */
package com.garleno.gateway.manager.device;

public enum DeviceTypeId {
	DOOR_WINDOW_SENSOR(10014),
    BOSCH_MOTION_DETECTOR(10016),	
	LEAK_DETECTOR(10017),
	LIGHT(10018),
	MOVEMENT_SENSOR(10019),
	LCGW(10031),
	TEMPERATURE_HUMIDITY_SENSOR(10032),
	GP_TEMPERATURE_SENSOR(10033),
	HUMIDITY_SENSOR(10034),
	SMART_PLUG(10035),
	LED_BULB(10036),
	CENTRALITE_THERMOSTAT(10037),
	MOTION_DETECTOR(10038),
	PARKING_SENSOR(10039),
	VENSTAR_THERMOSTAT(70001),
	CAMERA(70002);
	

	private final int code;

	private DeviceTypeId(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return Integer.toString(code);
	}

	public int getCode() {
		return code;
	}
	
	public static DeviceTypeId getByCode(int code) {
		
		for (DeviceTypeId device : DeviceTypeId.values()) {
			if (device.code == code)
				return device;
		}		
		return null;
		
	}
}
