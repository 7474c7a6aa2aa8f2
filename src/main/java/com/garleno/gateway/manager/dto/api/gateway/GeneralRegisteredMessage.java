package com.garleno.gateway.manager.dto.api.gateway;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * A message from a gateway that already has its id.
 */
public abstract class GeneralRegisteredMessage extends GeneralMessage {
    @NotEmpty
    private String gatewayId;

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }
}
