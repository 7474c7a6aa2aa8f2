/*
 * Stand-in for the licence library's report of this gateway manager (the maker's own library,
 * served by no registry). See README.md, "Stand-ins".
 */
package com.garleno.cloud.license.dto;

import java.util.List;
import java.util.Map;

public class GatewayManagerInfo {
    private final int gatewayCount;
    private final List<String> macAddresses;
    private final Map gateways;

    public GatewayManagerInfo(int gatewayCount, List<String> macAddresses, Map gateways) {
        this.gatewayCount = gatewayCount;
        this.macAddresses = macAddresses;
        this.gateways = gateways;
    }

    public int getGatewayCount() {
        return gatewayCount;
    }

    public List<String> getMacAddresses() {
        return macAddresses;
    }

    public Map getGateways() {
        return gateways;
    }
}
