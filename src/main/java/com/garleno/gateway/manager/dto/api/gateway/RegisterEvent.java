/*
 * Gateway message chosen when "command" is "register". Unlike ActivateEvent, it extends
 * GeneralMessage directly, and validation requires macno to be non-empty.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterEvent extends GeneralMessage {
    public static final String COMMAND_NAME = "register";
    
	@NotEmpty
    private String macno;

    public String getMacno() {
        return macno;
    }

    public void setMacno(String macno) {
        this.macno = macno;
    }
}
