package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.validation.constraints.Min;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommandRequest extends GeneralRegisteredMessage {
    /**
     * How long the long poll waits for a command, in seconds.
     */
    @Min(1)
    private int timeout;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
