/*
 * Maps exceptions from gateway API request handling to HTTP statuses. Every handler that writes a
 * body returns the same GeneralResponse with result code ERR, so clients tell the cases apart only
 * by status. The class carries no controller or advice annotation itself; its handler methods take
 * effect in controllers that extend it.
 */
package com.garleno.gateway.manager.controller.api.gateway;

import com.garleno.gateway.manager.dto.api.gateway.GeneralResponse;
import com.garleno.gateway.manager.dto.api.gateway.GeneralResponseResultCode;
import com.garleno.gateway.manager.exception.PostMeasurementsUnknownDeviceException;
import com.garleno.gateway.manager.exception.SerialNumberNotEmittedException;
import com.garleno.gateway.manager.exception.ServerValidationException;
import com.garleno.gateway.manager.exception.UnknownDeviceException;
import com.garleno.gateway.manager.exception.UnknownGatewayException;

import java.io.IOException;
import java.net.SocketException;

import javax.validation.ValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

public class ErrorHandlerController {
    private static final Logger log = LoggerFactory.getLogger(ErrorHandlerController.class);

    /**
     * Bean validation failures and ServerValidationException both become 400, and are logged with
     * the stack trace.
     */
    @ExceptionHandler({ValidationException.class, ServerValidationException.class})
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    public GeneralResponse handleValidationException(Exception e) throws IOException {
        log.error("ValidationException error", e);
        return new GeneralResponse(GeneralResponseResultCode.ERR);
    }

    /**
     * Unknown devices give 410 Gone; only the message is logged, without a stack trace.
     */
    @ExceptionHandler(UnknownDeviceException.class)
    @ResponseStatus(HttpStatus.GONE)
    @ResponseBody
    public GeneralResponse handleUnknownDeviceException(UnknownDeviceException e) throws IOException {
        log.error(e.getMessage());
        return new GeneralResponse(GeneralResponseResultCode.ERR);
    }

    @ExceptionHandler(PostMeasurementsUnknownDeviceException.class)
    @ResponseStatus(HttpStatus.GONE)
    @ResponseBody
    public GeneralResponse handlePostMeasurementsUnknownDeviceException(PostMeasurementsUnknownDeviceException e) throws IOException {
        log.error(e.getMessage());
        return new GeneralResponse(GeneralResponseResultCode.ERR);
    }

    /**
     * A serial number not emitted gives 409 Conflict.
     */
    @ExceptionHandler(SerialNumberNotEmittedException.class)
    @ResponseStatus(HttpStatus.CONFLICT)
    @ResponseBody
    public GeneralResponse handleSerialNumberNotEmittedException(SerialNumberNotEmittedException e) {
        log.error(e.getMessage());
        return new GeneralResponse(GeneralResponseResultCode.ERR);
    }

    /**
     * An unknown gateway gives 403 Forbidden.
     */
    @ExceptionHandler(UnknownGatewayException.class)
    @ResponseStatus(HttpStatus.FORBIDDEN)
    @ResponseBody
    public GeneralResponse handleUnknownGatewayException(UnknownGatewayException e) {
        log.error(e.getMessage());
        return new GeneralResponse(GeneralResponseResultCode.ERR);
    }

    /**
     * Catch-all: Spring picks the closest matching handler by exception type, so any other
     * exception, for example IllegalStateException, ends here as 409 with a full stack trace.
     */
    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.CONFLICT)
    @ResponseBody
    public GeneralResponse handleException(Exception e) {
        log.error(e.getMessage(), e);
        return new GeneralResponse(GeneralResponseResultCode.ERR);
    }

    /**
     * Being more specific than Exception, SocketException is routed here instead of the catch-all;
     * it is only logged, and no body is written.
     */
    @ExceptionHandler(SocketException.class)
    public void handleSocketException(SocketException e) {
        log.error(e.getMessage(), e);
    }
}
