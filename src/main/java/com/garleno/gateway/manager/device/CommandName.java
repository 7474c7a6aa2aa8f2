/*
 * Command names as sent on the wire; toString returns the wire string rather than the constant
 * name, so GET_MEASUREMENTS yields "get_measurements" when CommandFactory sets a CommandInfo name.
 */
package com.garleno.gateway.manager.device;

public enum CommandName {

	SET_PARAMETER("setParameter"),

	GET_MEASUREMENTS("get_measurements"),

	RESET("reset"),

	IDENTIFY("identify"),

	DELETE("delete"),

	DELETE_ALL("delete_all"),

	LIST("list"),

	UPGRADE("upgrade"),
	
	SET_PARKINGSENSOR_LEARN("setParkingSensorLearn"),

	SET_PARKINGSENSOR_CONFIGURATION_PROFILE("setParkingSensorCfgProfile"),
	
	SENSOR_REPORT("sensorReport"),
	
	FIND_SENSOR("findSensor"),

	ADD_SENSOR("addSensor"),
	
	INIT_GATEWAY("initGateway");
	
	private final String name;

	private CommandName(String s) {
		name = s;
	}

	public String toString() {
		return this.name;
    }
}
