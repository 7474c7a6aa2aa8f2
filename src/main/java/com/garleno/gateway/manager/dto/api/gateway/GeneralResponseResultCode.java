package com.garleno.gateway.manager.dto.api.gateway;

/**
 * Result codes for GeneralResponse, bound and written by constant name.
 */
public enum GeneralResponseResultCode {
    ACK,
    ERR,
    UNKNOWN
}
