/*
 * Checks the message that ServerValidationException builds from its violations. A single violation
 * gives its bare message without the path, and the formatting constructor fills %s with its
 * arguments. Several violations are each written as "path: message;" and joined with no separator,
 * and an empty list gives a fixed default text.
 */
package com.garleno.gateway.manager.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garleno.gateway.manager.validation.ServerConstraintViolation;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class ServerValidationExceptionTest {

    @Test
    void messageNamesOneViolationWithoutItsPath() {
        assertEquals("must not be empty", new ServerValidationException(
                Collections.singletonList(new ServerConstraintViolation("gatewayId", "must not be empty"))).getMessage());
        // The path, format and argument constructor formats the message, turning 77 into "Unknown
        // device status 77", and the path does not appear in it.
        assertEquals("Unknown device status 77",
                new ServerValidationException("deviceStatus", "Unknown device status %s", 77).getMessage());
    }

    @Test
    void messageJoinsSeveralViolationsWithTheirPaths() {
        ServerValidationException e = new ServerValidationException(Arrays.asList(
                new ServerConstraintViolation("gatewayId", "must not be empty"),
                new ServerConstraintViolation("timeout", "must be greater than or equal to 1")));
        assertEquals("gatewayId: must not be empty;timeout: must be greater than or equal to 1;", e.getMessage());
        // A "%" inside a violation message appears literally, so joined messages are not treated
        // as format strings.
        assertEquals("battery: must be at most 100%;humidity: must be at most 100%;", new ServerValidationException(Arrays.asList(
                new ServerConstraintViolation("battery", "must be at most 100%"),
                new ServerConstraintViolation("humidity", "must be at most 100%"))).getMessage());
    }

    @Test
    void messageWithoutViolationsIsTheDefault() {
        assertEquals("The request contains errors",
                new ServerValidationException(Collections.emptyList()).getMessage());
    }
}
