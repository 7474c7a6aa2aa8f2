/*
 * Carries a gateway's device ID, account and keyword for a billing login.
 * RequestDtoFactory.createBillingLoginInfo fills all three from a BootFinishedEvent after
 * validating it.
 */
package com.garleno.gateway.manager.dto.boco;

public class BillingLoginRequestDto {
    private String deviceId;
    private String account;
    private String keyword;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
