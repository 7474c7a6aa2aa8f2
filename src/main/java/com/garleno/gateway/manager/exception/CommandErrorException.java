package com.garleno.gateway.manager.exception;

public class CommandErrorException extends GatewayManagerException {

    private static final long serialVersionUID = 8918580111922992182L;

    /**
     * Resolves to 10002.
     */
    private static final int code = GatewayManagerExceptionCodes.COMMAND_ERROR_EXCEPTION.getCode();

    /**
     * Looked up once when the class loads; a key missing from the exceptions bundle makes class
     * initialization fail.
     */
    private static final String defaultMessage = exceptionResources.getString("COMMAND_FINISHED_WITH_ERROR");

    public int getCode() {
        return code;
    }

    /**
     * Initializes a new CommandErrorException instance.
     *
     * @param message the detail message
     */
    public CommandErrorException(String message) {
        super(message);
    }

    /**
     * Initializes a new CommandErrorException instance.
     */
    public CommandErrorException() {
        super(defaultMessage);
    }

}
