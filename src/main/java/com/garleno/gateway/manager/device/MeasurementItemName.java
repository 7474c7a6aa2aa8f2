/*
 * Measurement keys. getName and toString both return the wire key, which often differs from the
 * constant name, e.g. TEMPERATURE is "degC" and OPEN_CLOSE is "doorStatus".
 */
package com.garleno.gateway.manager.device;

public enum MeasurementItemName {
	MODEL("model"),
	MANUFACTURER("manufacturer"),
	BATTERY_LEVEL("batteryLevel"),
	BATTERY_VOLTAGE("batteryVoltage"),
	MOTION("motionStatus"),
	OPEN_CLOSE("doorStatus"),
	PERMIT_JOIN("permitJoining"),
	CT_LOCAL_TEMPERATURE("localTemperature"),
	WATER_LEAK("waterLeak"),
	TEMPERATURE("degC");

	private final String name;

	private MeasurementItemName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
