package com.garleno.gateway.manager.exception;

/**
 * Unchecked, unlike the GatewayManagerException family, so it needs no throws clause yet still
 * carries a numeric code.
 */
public class BusinessLogicException extends RuntimeException {

    private static final long serialVersionUID = 5100662211783359198L;

    /**
     * Resolves to 10001 (BASE 10000 plus index 1).
     */
    private static final int code = GatewayManagerExceptionCodes.BUSINESS_LOGIC_EXCEPTION
            .getCode();

    public int getCode() {
        return code;
    }

    /**
     * Initializes a new BusinessLogicException instance.
     *
     * @param message The detail message.
     */
    public BusinessLogicException(String message) {
        super(message);
    }

    /**
     * Initializes a new BusinessLogicException instance.
     *
     * @param cause The cause exception.
     */
    public BusinessLogicException(Throwable cause) {
        super(cause);
    }

    /**
     * Initializes a new BusinessLogicException instance.
     *
     * @param message The detail message.
     * @param cause The cause exception.
     */
    public BusinessLogicException(String message, Throwable cause) {
        super(message, cause);
    }

}
