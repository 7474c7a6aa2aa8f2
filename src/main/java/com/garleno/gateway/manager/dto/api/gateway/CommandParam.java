/*
 * A name/value pair carried in CommandInfo.parameters; only the name is checked.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * One named parameter of a CommandInfo.
 */
public class CommandParam {
    @NotEmpty
    private String name;

    /**
     * May be null or empty; no constraint applies.
     */
    private String value;

    /**
     * No-arg constructor needed for JSON deserialization alongside the two-argument one.
     */
    public CommandParam() {
    }

    public CommandParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
