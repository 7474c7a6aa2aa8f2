/*
 * Gateway's report of a server command's outcome, bound when "command" is
 * "postServerCommandResult". It links a status code and an optional error message to the command
 * id.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.validation.constraints.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommandResult extends GeneralRegisteredMessage {
   	
	@NotNull
    private int commandId;

    @NotNull
    private CommandResultStatusCode resultCode;

	/**
	 * Has no constraint, so it may be null.
	 */
	private String errorMessage;

	public CommandResultStatusCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(CommandResultStatusCode resultCode) {
        this.resultCode = resultCode;
    }
	
    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
