package com.garleno.gateway.manager.dto.boco;

/**
 * Maps each attribute kind to the exact name string written into a data report's attribute name.
 */
public enum AttributeType {
    ZONE_STATUS("Zone_Status"),
    TEMPERATURE("Temperature");

    private final String name;

    AttributeType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
