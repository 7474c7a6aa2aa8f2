/*
 * Stand-in for the licence library's decrypted licence (the maker's own library, served by no
 * registry). The stand-in CryptoUtil never yields one. See README.md, "Stand-ins".
 */
package com.garleno.cloud.license.dto;

import java.util.Date;

public class LicenseInfo {
    private Date expireDate;
    private String macAddress;
    private int maxConnections;

    public Date getExpireDate() {
        return expireDate;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getMaxConnections() {
        return maxConnections;
    }
}
