/*
 * Stand-in for the licence library's request to the licence server (the maker's own library,
 * served by no registry). See README.md, "Stand-ins".
 */
package com.garleno.cloud.license.dto;

public class LicenseDTO {
    private GatewayManagerInfo gatewayManagerInfo;
    private String license;

    public GatewayManagerInfo getGatewayManagerInfo() {
        return gatewayManagerInfo;
    }

    public void setGatewayManagerInfo(GatewayManagerInfo gatewayManagerInfo) {
        this.gatewayManagerInfo = gatewayManagerInfo;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
