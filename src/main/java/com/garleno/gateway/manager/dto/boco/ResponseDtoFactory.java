/*
 * Builds the responses returned to the gateway, each carrying result code ACK. Register and
 * activate replies wrap DTO fields in a named command. A null DTO passed to either converter
 * throws NullPointerException.
 */
package com.garleno.gateway.manager.dto.boco;

import com.garleno.gateway.manager.dto.api.gateway.ActivateResponse;
import com.garleno.gateway.manager.dto.api.gateway.GeneralResponse;
import com.garleno.gateway.manager.dto.api.gateway.GeneralResponseResultCode;
import com.garleno.gateway.manager.dto.api.gateway.RegisterResponse;

public class ResponseDtoFactory {
    private ResponseDtoFactory() {
    }

    /**
     * Sets only the command name "register" and the gateway ID from deviceId; macno is not passed
     * on.
     */
    public static RegisterResponse createRegisterResponse(RegisterResponseDto dto) {
        RegisterResponse response = new RegisterResponse();
        response.setResultCode(GeneralResponseResultCode.ACK);
        RegisterResponse.Command command = new RegisterResponse.Command();
        response.setCommand(command);
        command.setName("register");
        command.setGatewayId(dto.getDeviceId());
        return response;
    }

    /**
     * Copies account, keyword and both server URLs into an "activate" command; the DTO's deviceId,
     * macno and serialno are not used.
     */
    public static ActivateResponse createActivateResponse(ActivateResponseDto dto) {
        ActivateResponse response = new ActivateResponse();
        response.setResultCode(GeneralResponseResultCode.ACK);
        ActivateResponse.Command command = new ActivateResponse.Command();
        response.setCommand(command);
        command.setName("activate");
        command.setGatewayAccount(dto.getGatewayAccount());
        command.setKeyword(dto.getKeyword());
        command.setMainServerUrl(dto.getMainServerUrl());
        command.setCommandServerUrl(dto.getCommandServerUrl());
        return response;
    }

    /**
     * A bare ACK with no command attached.
     */
    public static GeneralResponse createAckResponse() {
        GeneralResponse response = new GeneralResponse();
        response.setResultCode(GeneralResponseResultCode.ACK);
        return response;
    }
}
