package com.garleno.gateway.manager.exception;

public class CommandNotFoundException extends GatewayManagerException {

    private static final long serialVersionUID = -1723740292163057105L;

    /**
     * Resolves to 10003.
     */
    private static final int code = GatewayManagerExceptionCodes.COMMAND_NOT_FOUND_EXCEPTION.getCode();

    /**
     * Looked up once when the class loads; a key missing from the exceptions bundle makes class
     * initialization fail.
     */
    private static final String defaultMessage = exceptionResources.getString("NO_COMMAND_MESSAGE");

    public int getCode() {
        return code;
    }

    /**
     * Initializes a new CommandNotFoundException instance.
     *
     * @param message the detail message
     */
    public CommandNotFoundException(String message) {
        super(message);
    }

    /**
     * Initializes a new CommandNotFoundException instance.
     */
    public CommandNotFoundException() {
        super(defaultMessage);
    }
}
