/*
 * Checks that CommandDeferredResult validates the command inside a response when the result is
 * set. With a valid command, setResult returns true and the response itself becomes the result.
 * With a command that breaks its constraints, setResult returns false and an
 * IllegalArgumentException is stored as the result instead.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garleno.gateway.manager.device.CommandFactory;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class CommandDeferredResultTest {

    /**
     * Wraps a command in an ACK response, the same form a poll returns.
     */
    private static CommandResponse responseWith(CommandInfo command) {
        CommandResponse response = new CommandResponse();
        response.setResultCode(GeneralResponseResultCode.ACK);
        response.setCommand(command);
        return response;
    }

    @Test
    void validCommandGoesOut() {
        CommandDeferredResult result = new CommandDeferredResult(1000);
        CommandResponse response = responseWith(CommandFactory.createAddSensorCommand(1, Collections.singletonList("AA")));
        assertTrue(result.setResult(response));
        assertSame(response, result.getResult());
    }

    @Test
    void commandBreakingItsConstraintsIsRefused() {
        CommandDeferredResult outOfRange = new CommandDeferredResult(1000);
        // The factory builds a reset command with id 300 without throwing; the id is rejected only
        // when the response is set here.
        assertFalse(outOfRange.setResult(responseWith(CommandFactory.createResetCommand(300))));
        assertInstanceOf(IllegalArgumentException.class, outOfRange.getResult());

        CommandInfo unnamedParameter = CommandFactory.createAddSensorCommand(1, Collections.singletonList("AA"));
        // The parameter name is blanked after the command is built, so the builder's own checks
        // are bypassed and only setResult can catch it.
        unnamedParameter.getParameters().get(0).setName("");
        CommandDeferredResult badParameter = new CommandDeferredResult(1000);
        assertFalse(badParameter.setResult(responseWith(unnamedParameter)));
        assertInstanceOf(IllegalArgumentException.class, badParameter.getResult());
    }
}
