package com.garleno.gateway.manager;

import com.garleno.gateway.manager.dto.api.gateway.CommandInfo;
import com.garleno.gateway.manager.dto.api.gateway.CommandRequest;
import com.garleno.gateway.manager.dto.api.gateway.CommandResponse;
import com.garleno.gateway.manager.dto.api.gateway.CommandResult;
import com.garleno.gateway.manager.dto.api.gateway.CommandResultStatusCode;
import com.garleno.gateway.manager.dto.api.gateway.GeneralResponse;
import com.garleno.gateway.manager.dto.api.gateway.GeneralResponseResultCode;
import com.garleno.gateway.manager.dto.boco.RequestDtoFactory;
import com.garleno.gateway.manager.dto.boco.ResponseDtoFactory;
import com.garleno.gateway.manager.exception.CommandErrorException;
import com.garleno.gateway.manager.exception.ExpiredDataException;
import com.garleno.gateway.manager.exception.ServerValidationException;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.async.DeferredResult;

/**
 * Hands commands to gateways by long polling. Per gateway id: the queued commands, the poll that
 * waits for one, and the command handed out that awaits its result.
 */
@Service("gatewayCommandService")
public class GatewayCommandService implements IGatewayCommandService {
    private static final Logger log = LoggerFactory.getLogger(GatewayCommandService.class);

    // key = gatewayId
    private final ConcurrentHashMap<String, GatewayCommands> gatewayCommands = new ConcurrentHashMap<>();

    /**
     * Answers at once with the gateway's next queued command, else parks the poll until
     * sendCommand queues one; a poll that times out gets a bare ACK.
     */
    @Override
    public void getServerCommand(DeferredResult<CommandResponse> deferredCommandResponse, HttpServletResponse response,
            CommandRequest commandRequest, String gatewayId) {
        GatewayCommands commands = commandsOf(gatewayId);
        synchronized (commands) {
            CommandInfo command = commands.queue.poll();
            if (command != null) {
                commands.handOut(deferredCommandResponse, command);
                return;
            }
            commands.waitingPoll = deferredCommandResponse;
        }
        deferredCommandResponse.onTimeout(() -> {
            synchronized (commands) {
                if (commands.waitingPoll == deferredCommandResponse) {
                    commands.waitingPoll = null;
                }
            }
            deferredCommandResponse.setResult(ackWith(null));
        });
    }

    /**
     * Queues a command for the gateway, or hands it straight to the poll that waits.
     */
    public void sendCommand(String gatewayId, CommandInfo command) {
        GatewayCommands commands = commandsOf(gatewayId);
        synchronized (commands) {
            DeferredResult<CommandResponse> poll = commands.waitingPoll;
            commands.waitingPoll = null;
            if (poll == null || !commands.handOut(poll, command)) {
                commands.queue.add(command);
            }
        }
        log.info("Gateway ID = {}: command {} ({}) sent", gatewayId, command.getCommandId(), command.getName());
    }

    @Override
    public GeneralResponse postServerCommandResult(CommandResult commandResult)
            throws ServerValidationException, ExpiredDataException, CommandErrorException {
        RequestDtoFactory.validate(commandResult);
        GatewayCommands commands = commandsOf(commandResult.getGatewayId());
        synchronized (commands) {
            if (commands.awaitingResult == null || commands.awaitingResult.getCommandId() != commandResult.getCommandId()) {
                throw new ExpiredDataException("No command " + commandResult.getCommandId()
                        + " awaits a result from gateway " + commandResult.getGatewayId());
            }
            commands.awaitingResult = null;
        }
        if (commandResult.getResultCode() != CommandResultStatusCode.COMPLETED) {
            throw commandResult.getErrorMessage() != null ? new CommandErrorException(commandResult.getErrorMessage())
                    : new CommandErrorException();
        }
        return ResponseDtoFactory.createAckResponse();
    }

    /**
     * An ACK that carries the command, or only the result code when the command is null.
     */
    private static CommandResponse ackWith(CommandInfo command) {
        CommandResponse response = new CommandResponse();
        response.setResultCode(GeneralResponseResultCode.ACK);
        response.setCommand(command);
        return response;
    }

    private GatewayCommands commandsOf(String gatewayId) {
        return gatewayCommands.computeIfAbsent(gatewayId, id -> new GatewayCommands());
    }

    private static class GatewayCommands {
        private final Queue<CommandInfo> queue = new ArrayDeque<>();
        private DeferredResult<CommandResponse> waitingPoll;
        private CommandInfo awaitingResult;

        /**
         * False when the poll has already ended, so the command is still to be handed out.
         */
        private boolean handOut(DeferredResult<CommandResponse> poll, CommandInfo command) {
            if (!poll.setResult(ackWith(command))) {
                return false;
            }
            awaitingResult = command;
            return true;
        }
    }
}
