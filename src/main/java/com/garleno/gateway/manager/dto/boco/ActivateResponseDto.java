/*
 * Holds the reply to an activation request. ResponseDtoFactory.createActivateResponse copies its
 * account, keyword and both server URLs into the command sent back to the gateway. The validation
 * annotations take effect only when a validator is run on an instance.
 */
package com.garleno.gateway.manager.dto.boco;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.URL;

public class ActivateResponseDto {
    @Size(min=1, max=39)
    private String deviceId;
    private String macno;
    private String serialno;
    @Size(min=1, max=39)
    private String gatewayAccount;
    @Size(min=1, max=39)
    private String keyword;
    @NotNull
    @URL
    @Size(max=127)
    private String mainServerUrl;
    @NotNull
    @URL
    @Size(max=127)
    private String commandServerUrl;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacno() {
        return macno;
    }

    public void setMacno(String macno) {
        this.macno = macno;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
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
