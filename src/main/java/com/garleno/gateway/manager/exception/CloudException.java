/*
 * Checked exception that carries a numeric error code and a description; the description also
 * becomes the standard exception message.
 */
package com.garleno.gateway.manager.exception;

public class CloudException extends Exception {
    private int errcode;
    private String errdes;

    public CloudException(int errcode, String errdes) {
        super(errdes);

        this.errcode = errcode;
        this.errdes = errdes;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrdes() {
        return errdes;
    }
}
