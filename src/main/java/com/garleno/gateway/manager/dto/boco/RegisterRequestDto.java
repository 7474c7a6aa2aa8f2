/*
 * Carries a gateway's MAC number and serial number in a register request, built by
 * RequestDtoFactory.createRegisterRequestDto from a RegisterEvent.
 */
package com.garleno.gateway.manager.dto.boco;

public class RegisterRequestDto {
    private String macno;
    private String serialno;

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
}
