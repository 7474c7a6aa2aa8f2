/*
 * Response carrying a result code and an optional command. JSON lists resultCode before command,
 * and command is left out entirely when null.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"resultCode", "command"})
public class CommandResponse extends GeneralResponse {
    
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private CommandInfo command;

    public CommandInfo getCommand() {
        return command;
    }

    public void setCommand(CommandInfo command) {
        this.command = command;
    }
}
