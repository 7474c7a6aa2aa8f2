/*
 * Base response carrying a result code, which stays null until set. The no-arg constructor serves
 * Jackson, and the other sets the code at creation.
 */
package com.garleno.gateway.manager.dto.api.gateway;

public class GeneralResponse {
    private GeneralResponseResultCode resultCode;

    public GeneralResponse() {
    }

    public GeneralResponse(GeneralResponseResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public GeneralResponseResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(GeneralResponseResultCode resultCode) {
        this.resultCode = resultCode;
    }
}
