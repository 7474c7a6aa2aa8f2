/*
 * Reply to a gateway's register message, written with resultCode before command; the nested
 * Command carries the gateway's new id.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Reply to a register message: the gateway's new id under the command name "register".
 */
@JsonPropertyOrder({"resultCode", "command"})
public class RegisterResponse extends GeneralResponse {
    private Command command;

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    // Holds the command name and the id the gateway uses as gatewayId in its later registered
    // messages.
    public static class Command {
        private String name;
        private String gatewayId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGatewayId() {
            return gatewayId;
        }

        public void setGatewayId(String gatewayId) {
            this.gatewayId = gatewayId;
        }
    }
}
