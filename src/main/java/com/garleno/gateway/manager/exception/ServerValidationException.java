package com.garleno.gateway.manager.exception;

import com.garleno.gateway.manager.validation.ServerConstraintViolation;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class ServerValidationException extends GatewayManagerException {

    private static final long serialVersionUID = -6527295405143478376L;

    private static final int code = GatewayManagerExceptionCodes.SERVER_VALIDATION_EXCEPTION
            .getCode();

    private final static String defaultMessage = exceptionResources.getString("REQUEST_CONTAINS_ERROR");

    public int getCode() {
        return code;
    }

    /**
     * Initializes a new ServerValidationException instance.
     *
     * @param message the detail message
     */
    public ServerValidationException(String message) {
        super(message);
    }

    /**
     * Initializes a new ServerValidationException instance.
     *
     * @param constraintViolations the constraint violations
     */
    public ServerValidationException(List<ServerConstraintViolation> constraintViolations) {
        this(defaultMessage, constraintViolations);
    }

    /**
     * Initializes a new ServerValidationException instance.
     *
     * @param path the parameter which caused the exception
     * @param message the detail message
     */
    public ServerValidationException(String path, String message) {
        // Field initializers have already run before this body, so the list exists; the superclass
        // message stays null and getMessage reports the violation instead.
        constraintViolations.add(new ServerConstraintViolation(path, message));
    }

    /**
     * Initializes a new ServerValidationException instance.
     *
     * @param path the parameter which caused the exception
     * @param message the detail message
     * @param args arguments to format the message
     */
    public ServerValidationException(String path, String message, Object... args) {
        // Message is a Formatter pattern; "%s too long" with arg "name" gives "name too long".
        constraintViolations.add(new ServerConstraintViolation(path, new Formatter().format(
                message, args).toString()));
    }

    @Override
    public String getMessage() {
        // With no violations, fall back to the message given to the constructor.
        if (constraintViolations.isEmpty()) {
            return super.getMessage();
        }
        // A single violation returns only its message, without the path.
        if (constraintViolations.size() == 1) {
            return constraintViolations.get(0).getMessage();
        }
        // Several violations are concatenated, each formatted through COMPOSITE_MESSAGE with path
        // and message.
        String result = "";
        for (ServerConstraintViolation cv : constraintViolations) {
            result += String.format(
                    exceptionResources.getString("COMPOSITE_MESSAGE"), cv.getPath(),
                    cv.getMessage());
        }
        return result;
    }

    /**
     * Initializes a new ServerValidationException instance.
     *
     * @param message the detail message
     * @param constraintViolations the constraint violations
     */
    public ServerValidationException(String message, List<ServerConstraintViolation> constraintViolations) {
        super(message);
        // Copies the elements, so later changes to the caller's list are not seen; a null list
        // throws NullPointerException.
        this.constraintViolations.addAll(constraintViolations);
    }

    private final List<ServerConstraintViolation> constraintViolations =
            new ArrayList<>();

    /**
     * Returns the live list; additions by callers change what getMessage reports.
     */
    public List<ServerConstraintViolation> getConstraintViolations() {
        return constraintViolations;
    }

}
