/*
 * Contract for exchanging commands with gateways: one call supplies the next server command, the
 * other accepts the gateway's result.
 */
package com.garleno.gateway.manager;

import com.garleno.gateway.manager.dto.api.gateway.CommandRequest;
import com.garleno.gateway.manager.dto.api.gateway.CommandResponse;
import com.garleno.gateway.manager.dto.api.gateway.CommandResult;
import com.garleno.gateway.manager.dto.api.gateway.GeneralResponse;
import com.garleno.gateway.manager.exception.CommandErrorException;
import com.garleno.gateway.manager.exception.ExpiredDataException;
import com.garleno.gateway.manager.exception.ServerValidationException;
import com.garleno.gateway.manager.exception.UnknownDeviceException;
import com.garleno.gateway.manager.exception.UnknownGatewayException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.async.DeferredResult;

public interface IGatewayCommandService {
    /**
     * The implementation completes the given DeferredResult rather than returning a value, so the
     * HTTP response can be finished later, outside the calling request thread.
     */
    void getServerCommand(DeferredResult<CommandResponse> deferredCommandResponse, HttpServletResponse response, CommandRequest commandRequest, String gatewayId)
            throws ServerValidationException, UnknownDeviceException, UnknownGatewayException;

    /**
     * Answers synchronously, and reports failure through the checked exceptions declared here.
     */
    GeneralResponse postServerCommandResult(CommandResult commandResult)
            throws ServerValidationException, ExpiredDataException, CommandErrorException, UnknownGatewayException;
}
