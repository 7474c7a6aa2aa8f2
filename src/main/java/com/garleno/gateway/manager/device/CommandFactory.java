/*
 * Static builders that each return a new CommandInfo holding a command id and a wire name from
 * CommandName, and for some commands a device id or parameters. Nine of the thirteen builders
 * first run checkCommandId, and the ones taking a single device id also run checkDeviceId, so bad
 * input throws IllegalArgumentException before anything is built. createSensorReportCommand,
 * createInitGatewayCommand, createDataReportCommand and createResetCommand store any id and device
 * id as given. getNextCommandId advances a caller-held id within the same 1..255 range the checks
 * accept. No state is kept between calls.
 */
package com.garleno.gateway.manager.device;

import com.garleno.gateway.manager.dto.api.gateway.CommandInfo;
import com.garleno.gateway.manager.dto.api.gateway.CommandParam;

import java.util.ArrayList;
import java.util.List;

public class CommandFactory {

	/**
	 * Accepts 1..255 inclusive, so 0, negatives and 256 all throw.
	 */
	private static void checkCommandId(int commandId) {
		if ((commandId > 255) || (commandId < 1))
			throw new IllegalArgumentException("Identifier is not an integer from 1..255 interval");
	}

	/**
	 * A 32-character id passes and 33 throws; an empty string passes, and a null id throws
	 * NullPointerException from length().
	 */
	private static void checkDeviceId(String deviceId) {
		if (deviceId.length() > 32)
			throw new IllegalArgumentException("Identifier is too long");

	}

	/**
	 * Keeps ids inside 1..255 by wrapping: 254 gives 255, 255 gives 1, and any out-of-range input
	 * such as 0 or 300 also restarts at 1.
	 */
	public static int getNextCommandId(int commandId) {
		if ((commandId >=1) && (commandId < 255))
			return commandId + 1;
		else
			return 1;
	}

	@Deprecated
	public static CommandInfo getPermitJoiningCommand(int commandId, boolean permitJoining) {
		checkCommandId(commandId);

		CommandInfo commandInfo = new CommandInfo();

		commandInfo.setCommandId(commandId);
		commandInfo.setName(CommandName.SET_PARAMETER.toString());
		// Sent as a single name/value pair rather than a parameter list, with the boolean as
		// "true" or "false".
		commandInfo.setParameterName("permitJoining");
		commandInfo.setParameterValue(Boolean.toString(permitJoining));

		return commandInfo;
	}

	@Deprecated
	public static boolean isPermitJoiningCommand(CommandInfo commandInfo) {
		// Matches on parameter name only, so a null parameter name throws NullPointerException.
		return commandInfo.getParameterName().equals("permitJoining");
	}

	@Deprecated
	public static CommandInfo getMeasurementsCommand(int commandId, String deviceId) {
		checkCommandId(commandId);
		checkDeviceId(deviceId);

		CommandInfo commandInfo = new CommandInfo();

		commandInfo.setCommandId(commandId);
		commandInfo.setDeviceId(deviceId);

		commandInfo.setName(CommandName.GET_MEASUREMENTS.toString());

		return commandInfo;
	}

	@Deprecated
	public static CommandInfo getDeleteCommand(int commandId, String deviceId) {
		checkCommandId(commandId);
		checkDeviceId(deviceId);

		CommandInfo commandInfo = new CommandInfo();

		commandInfo.setCommandId(commandId);
		commandInfo.setDeviceId(deviceId);

		commandInfo.setName(CommandName.DELETE.toString());

		return commandInfo;
	}

	@Deprecated
	public static CommandInfo getDeleteAllCommand(int commandId) {
		checkCommandId(commandId);
		
		CommandInfo commandInfo = new CommandInfo();

		commandInfo.setCommandId(commandId);
		commandInfo.setName(CommandName.DELETE_ALL.toString());

		return commandInfo;
	}

	@Deprecated
	public static CommandInfo getParkingSensorSetConfigurationProfileCommand(int commandId, String deviceId) {
		checkCommandId(commandId);
		checkDeviceId(deviceId);

		CommandInfo commandInfo = new CommandInfo();

		commandInfo.setCommandId(commandId);
		commandInfo.setDeviceId(deviceId);

		commandInfo.setName(CommandName.SET_PARKINGSENSOR_CONFIGURATION_PROFILE.toString());

		// The profile command starts with an empty parameter list, whose entries pair a
		// ParkingSensorCfgProfileParameterName wire name with a value, as built by the method
		// below.
		commandInfo.setParameters(new ArrayList<CommandParam>());

		return commandInfo;
	}

	@Deprecated
	public static CommandParam getParkingSensorConfigurationProfileParameter(ParkingSensorCfgProfileParameterName parameterName, String value) {
		// The enum's toString supplies the wire name, e.g. SENSING_INTERVAL becomes
		// "sensingInterval".
		return new CommandParam(parameterName.toString(), value);
	}

	@Deprecated
	public static CommandInfo getParkingSensorSetLearnCommand(int commandId, String deviceId) {
		checkCommandId(commandId);
		checkDeviceId(deviceId);

		CommandInfo commandInfo = new CommandInfo();

		commandInfo.setCommandId(commandId);
		commandInfo.setDeviceId(deviceId);

		commandInfo.setName(CommandName.SET_PARKINGSENSOR_LEARN.toString());
		commandInfo.setParameterName("learn");
		commandInfo.setParameterValue("true");

		return commandInfo;
	}
	
	/**
	 * No checkCommandId call here, so any int, including 0, is stored.
	 */
	public static CommandInfo createSensorReportCommand(int commandId) {
		CommandInfo commandInfo = new CommandInfo();
		commandInfo.setCommandId(commandId);
		commandInfo.setName(CommandName.SENSOR_REPORT.toString());
		
		return commandInfo;
	}
	
	public static CommandInfo createFindSensorCommand(int commandId) {
		checkCommandId(commandId);
		
		CommandInfo commandInfo = new CommandInfo();
		
		commandInfo.setCommandId(commandId);
		commandInfo.setName(CommandName.FIND_SENSOR.toString());

		return commandInfo;
	}
	
	public static CommandInfo createInitGatewayCommand(int commandId) {
		CommandInfo commandInfo = new CommandInfo();
		commandInfo.setCommandId(commandId);
		commandInfo.setName(CommandName.INIT_GATEWAY.toString());
		
		return commandInfo;
	}

    /**
     * Uses the same GET_MEASUREMENTS name as getMeasurementsCommand but skips both id checks.
     */
    public static CommandInfo createDataReportCommand(int commandId, String deviceId) {

        CommandInfo commandInfo = new CommandInfo();

        commandInfo.setCommandId(commandId);
        commandInfo.setName(CommandName.GET_MEASUREMENTS.toString());
        commandInfo.setDeviceId(deviceId);

        return commandInfo;
    }
    
	public static CommandInfo createAddSensorCommand(int commandId, List<String> macAddresses) {
		checkCommandId(commandId);
		
		CommandInfo commandInfo = new CommandInfo();
		
		commandInfo.setCommandId(commandId);
		commandInfo.setName(CommandName.ADD_SENSOR.toString());
		
		List<CommandParam> commandParams = new ArrayList<CommandParam>();
		commandInfo.setParameters(commandParams);
		
		// Adds one "macAddr" parameter per address, in list order and keeping duplicates; an empty
		// list gives an empty parameter list, and a null list throws NullPointerException.
		for (String macAddress : macAddresses) {
			commandParams.add(new CommandParam("macAddr", macAddress));
		}
		
		return commandInfo;
	}

    public static CommandInfo createRemoveSensorCommand(int commandId, List<String> deviceIds) {
		  checkCommandId(commandId);
		
		  // Exactly one id is required: null, empty, or two or more ids throw. The single id
		  // becomes the target of a DELETE command, with no length check.
		  if (deviceIds == null || deviceIds.isEmpty()  || deviceIds.size() > 1)
			    throw new IllegalArgumentException("Input parameter 'sensorieees' is empty or it's size is more than 1 element");
		  
		  CommandInfo commandInfo = new CommandInfo();

		  commandInfo.setCommandId(commandId);
		  commandInfo.setDeviceId(deviceIds.get(0));

		  commandInfo.setName(CommandName.DELETE.toString());

		  return commandInfo;
	}
	
	public static CommandInfo createResetCommand(int commandId) {
		CommandInfo commandInfo = new CommandInfo();
		commandInfo.setCommandId(commandId);
		commandInfo.setName(CommandName.RESET.toString());
		
		return commandInfo;
    }
}
