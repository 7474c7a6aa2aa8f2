/*
 * A command queued for one gateway and sent inside the ACK of its long poll. The gateway's later
 * result is matched to it by commandId.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * A command for a gateway, built by CommandFactory. Null fields are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CommandInfo {
    @Min(1)
    @Max(255)
    private int commandId;

    /**
     * Logged with commandId when the command is sent, and must be non-empty.
     */
    @NotEmpty
    private String name;

    /**
     * Optional; when set it may hold at most 32 characters.
     */
    @Size(max = 32)
    private String deviceId;

    /**
     * A single name/value pair kept beside the parameters list; neither field has a constraint.
     */
    private String parameterName;

    private String parameterValue;

    @Valid
    private List<CommandParam> parameters;

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    public List<CommandParam> getParameters() {
        return parameters;
    }

    public void setParameters(List<CommandParam> parameters) {
        this.parameters = parameters;
    }
}
