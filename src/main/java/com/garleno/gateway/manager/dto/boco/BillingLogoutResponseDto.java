/*
 * Holds the user ID returned for a billing logout.
 */
package com.garleno.gateway.manager.dto.boco;

public class BillingLogoutResponseDto {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
