/*
 * Gateway message chosen when the JSON "command" property is "activate". It carries a version
 * string that validation requires to be non-empty, and unknown JSON fields are ignored.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivateEvent extends GeneralRegisteredMessage {
	public static final String COMMAND_NAME = "activate";
	
	@NotEmpty
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
