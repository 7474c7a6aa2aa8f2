/*
 * Holds the session ID and system code returned by a billing login, as plain fields with no
 * checks.
 */
package com.garleno.gateway.manager.dto.boco;

public class BillingLoginResponseDto {
    private String sessionId;
    private String systemCode;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }
}
