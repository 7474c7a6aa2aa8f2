/*
 * Reply to a gateway's activate message, written with resultCode before command. The nested
 * Command holds the command name, the gateway's account and keyword, and the two server URLs the
 * gateway is given.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Reply to an activate message: the gateway's account, keyword and the server URLs it talks to.
 */
@JsonPropertyOrder({"resultCode", "command"})
public class ActivateResponse extends GeneralResponse {
    // Null until set; the property order places it after resultCode in the JSON.
    private Command command;

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public static class Command {
        private String name;
        /**
         * gatewayAccount and keyword have the same names as the two fields BootFinishedEvent
         * requires.
         */
        private String gatewayAccount;
        private String keyword;
        /**
         * Both URLs are plain strings; nothing here checks their format.
         */
        private String mainServerUrl;
        private String commandServerUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGatewayAccount() {
            return gatewayAccount;
        }

        public void setGatewayAccount(String gatewayAccount) {
            this.gatewayAccount = gatewayAccount;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getMainServerUrl() {
            return mainServerUrl;
        }

        public void setMainServerUrl(String mainServerUrl) {
            this.mainServerUrl = mainServerUrl;
        }

        public String getCommandServerUrl() {
            return commandServerUrl;
        }

        public void setCommandServerUrl(String commandServerUrl) {
            this.commandServerUrl = commandServerUrl;
        }
    }
}
