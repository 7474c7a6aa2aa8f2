/*
 * Parameter names for the parking sensor configuration profile command; toString gives the
 * camelCase wire name that CommandFactory uses as a CommandParam name.
 */
package com.garleno.gateway.manager.device;

public enum ParkingSensorCfgProfileParameterName {
	DEBUG_MODE("debugMode"),
	SENSING_INTERVAL("sensingInterval"),
	SENSOR_TIME_VS_GAIN_LUT("sensorTimeVsGainLUT"),
	RINGDOWN_DISTANCE("ringdownDistance"),
	REFERENCE_FLOOR_DISTANCE("referenceFloorDistance"),
	FLOOR_DEADBAND("floorDeadband"),
	MAIN_OBJECT_DEADBAND("mainObjectDeadband"),
	APPLY_PROFILE("applyProfile");

	private final String name;

	private  ParkingSensorCfgProfileParameterName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
