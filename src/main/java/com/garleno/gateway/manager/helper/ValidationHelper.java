/*
 * Runs Bean Validation through one validator built from the default provider and turns the
 * violations into path-and-message pairs. checkObject takes the pairs from validate(T), joins them
 * with the COMPOSITE_MESSAGE pattern from the exceptions bundle, logs the text and throws it as an
 * IllegalArgumentException.
 */
package com.garleno.gateway.manager.helper;

import com.garleno.gateway.manager.dto.api.gateway.CommandDeferredResult;
import com.garleno.gateway.manager.validation.ServerConstraintViolation;

import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidationHelper {

    /**
     * The logger.
     */
    private static final Logger logger = LoggerFactory.
            getLogger(CommandDeferredResult.class);

    private static final ResourceBundle bundle = ResourceBundle.getBundle("exceptions");
    /**
     * Built once when the class loads and shared by every method here, so a missing validation
     * provider fails at class initialization.
     */
    private static final Validator validator = Validation.byDefaultProvider().configure()
            .buildValidatorFactory().getValidator();

    public static Validator getValidator(){
        return validator;
    }

    /**
     * Returns an empty list when nothing is violated; each path is the property path rendered as a
     * string.
     */
    public static <T> List<ServerConstraintViolation> validate(T base) {
        Set<ConstraintViolation<T>> violations = validator.validate(base);
        List<ServerConstraintViolation> messages = new LinkedList<>();        
        for (ConstraintViolation<T> violation : violations) {
            messages.add(new ServerConstraintViolation(violation.getPropertyPath().toString(),
                    violation.getMessage()));
        }
        return messages;
    }

    /**
     * Passes the groups straight through and returns the raw violations, unlike the
     * single-argument overload.
     */
    public static <T> Set<ConstraintViolation<T>> validate(T obj, Class<?>... groups) {
        return validator.validate(obj, groups);
    }

    public static void checkObject(Object object) {
        // A null object is skipped without error.
        if (object != null) {
            List<ServerConstraintViolation> violations = validate(object);
            if (!violations.isEmpty()) {
                    String result = "";
                    for (ServerConstraintViolation violation : violations) {
                        result += String.format(bundle.getString("COMPOSITE_MESSAGE"),
                                violation.getPath(), violation.getMessage());
                    }
                    logger.error(result);
                    throw new IllegalArgumentException(result);
            }
        }
    }
}
