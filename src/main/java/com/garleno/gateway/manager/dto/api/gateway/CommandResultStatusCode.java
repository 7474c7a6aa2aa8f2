package com.garleno.gateway.manager.dto.api.gateway;

/**
 * Outcome codes carried in CommandResult.resultCode, bound from JSON by constant name.
 */
public enum CommandResultStatusCode {
	ERR,
	COMPLETED,
	BUSY,
	INVALID_PARAM,
	UNKNOWN_CMD,
	UNKNOWN_DEVICE,
	UNSUP_DEVICE
}
