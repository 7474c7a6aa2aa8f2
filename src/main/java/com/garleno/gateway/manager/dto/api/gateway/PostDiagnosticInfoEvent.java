/*
 * Gateway message with diagnostic text, which postDiagnosticInfo appends as one timestamped line
 * to the gateway's log file.
 */
package com.garleno.gateway.manager.dto.api.gateway;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostDiagnosticInfoEvent extends GeneralRegisteredMessage {
    /**
     * Must be non-empty; it is written to the file as received.
     */
    @NotEmpty
    private String diagnosticInfo;

    public String getDiagnosticInfo() {
        return diagnosticInfo;
    }

    public void setDiagnosticInfo(String diagnosticInfo) {
        this.diagnosticInfo = diagnosticInfo;
    }
}
