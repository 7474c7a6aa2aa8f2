/*
 * Gateway message reporting that booting has finished. It must carry a non-empty account and
 * keyword besides the inherited gateway id.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BootFinishedEvent extends GeneralRegisteredMessage {
    /**
     * Both fields fail validation when null or empty.
     */
    @NotEmpty
    private String gatewayAccount;

    @NotEmpty
    private String keyword;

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
}
