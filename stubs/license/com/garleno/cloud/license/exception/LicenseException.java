/*
 * Stand-in for the licence library's exception (the maker's own library, served by no registry).
 * See README.md, "Stand-ins".
 */
package com.garleno.cloud.license.exception;

public class LicenseException extends RuntimeException {
    public LicenseException(String message) {
        super(message);
    }
}
