/*
 * Lets the platform push a command to one gateway over HTTP. POST /command_api/{gatewayId} with a
 * CommandInfo body is checked and handed to GatewayCommandService, and the gateway's
 * getServerCommand long poll later delivers it.
 */
package com.garleno.gateway.manager.controller.api.command;

import com.garleno.gateway.manager.GatewayCommandService;
import com.garleno.gateway.manager.controller.api.gateway.ErrorHandlerController;
import com.garleno.gateway.manager.dto.api.gateway.CommandInfo;
import com.garleno.gateway.manager.dto.api.gateway.GeneralResponse;
import com.garleno.gateway.manager.dto.boco.ResponseDtoFactory;
import com.garleno.gateway.manager.helper.ValidationHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The platform's way to issue a command (see CommandFactory) to a gateway; the gateway's
 * getServerCommand poll delivers it.
 */
@Controller
@RequestMapping("/command_api")
public class CommandController extends ErrorHandlerController {

    @Autowired
    private GatewayCommandService gatewayCommandService;

    @RequestMapping(value = "/{gatewayId}", method = RequestMethod.POST)
    @ResponseBody
    public GeneralResponse sendCommand(@PathVariable String gatewayId, @RequestBody CommandInfo command) {
        // Runs before queueing, so CommandInfo's constraints (commandId 1 to 255, non-empty name,
        // deviceId of at most 32 characters) are checked before the command reaches the gateway's
        // queue.
        ValidationHelper.checkObject(command);
        // The ACK that follows means the command was queued or handed to a waiting poll, not that
        // it ran. The gateway reports that later through postServerCommandResult.
        gatewayCommandService.sendCommand(gatewayId, command);
        return ResponseDtoFactory.createAckResponse();
    }
}
