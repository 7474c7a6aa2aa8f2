/*
 * Declares the gateway event operations: register, activate, sensor and data reports, sensor
 * online/offline, and billing login/logout. Each of these takes a request DTO and can fail with
 * CloudException. Four deprecated methods keep an older style: they take api.gateway event
 * objects, return GeneralResponse, and signal validation or unknown gateway/device cases with
 * their own checked exceptions.
 */
package com.garleno.gateway.manager;

import com.garleno.gateway.manager.dto.api.gateway.AddDeviceEvent;
import com.garleno.gateway.manager.dto.api.gateway.DeviceStatusEvent;
import com.garleno.gateway.manager.dto.api.gateway.GeneralResponse;
import com.garleno.gateway.manager.dto.api.gateway.PostDiagnosticInfoEvent;
import com.garleno.gateway.manager.dto.api.gateway.PostMeasurementsEvent;
import com.garleno.gateway.manager.dto.boco.ActivateRequestDto;
import com.garleno.gateway.manager.dto.boco.ActivateResponseDto;
import com.garleno.gateway.manager.dto.boco.BillingLoginRequestDto;
import com.garleno.gateway.manager.dto.boco.BillingLoginResponseDto;
import com.garleno.gateway.manager.dto.boco.BillingLogoutResponseDto;
import com.garleno.gateway.manager.dto.boco.DataReportRequestDto;
import com.garleno.gateway.manager.dto.boco.FindSensorResponseDto;
import com.garleno.gateway.manager.dto.boco.RegisterRequestDto;
import com.garleno.gateway.manager.dto.boco.RegisterResponseDto;
import com.garleno.gateway.manager.dto.boco.SensorInfoRequestDto;
import com.garleno.gateway.manager.dto.boco.SensorReportRequestDto;
import com.garleno.gateway.manager.exception.CloudException;
import com.garleno.gateway.manager.exception.PostMeasurementsUnknownDeviceException;
import com.garleno.gateway.manager.exception.ServerValidationException;
import com.garleno.gateway.manager.exception.UnknownDeviceException;
import com.garleno.gateway.manager.exception.UnknownGatewayException;

import java.io.IOException;

public interface IGatewayEventService {
    RegisterResponseDto register(RegisterRequestDto registerRequestDto) throws CloudException;

    ActivateResponseDto activate(ActivateRequestDto activateDto) throws CloudException;

    /**
     * Returns nothing; findSensor below takes the same DTO type to fetch the data such a report
     * needs.
     */
    void sensorReport(SensorReportRequestDto sensorReportDto) throws CloudException;

    /**
     * Looks up the sensor data needed for a sensor report.
     * @param sensorReportDto sensor report data
     * @return retrieved sensor data
     */
    FindSensorResponseDto findSensor(SensorReportRequestDto sensorReportDto) throws CloudException;

    /**
     * Online and offline share one request DTO type; only the method chosen tells the two apart.
     */
    void sensorOnline(SensorInfoRequestDto sensorInfoDto) throws CloudException;

    void sensorOffline(SensorInfoRequestDto sensorInfoDto) throws CloudException;

    /**
     * Data and alarm reports use the same DataReportRequestDto type.
     */
    void dataReport(DataReportRequestDto dataReportDto) throws CloudException;

    void alarmReport(DataReportRequestDto alarmReportDto) throws CloudException;

    /**
     * GatewayConnectionService calls this on each boot-finished visit and catches CloudException
     * so registration still proceeds.
     */
    BillingLoginResponseDto billingLogin(BillingLoginRequestDto loginRequestDto) throws  CloudException;

    /**
     * Takes the login request type; GatewayConnectionService builds it from the stored boot event
     * when a gateway times out.
     */
    BillingLogoutResponseDto billingLogout(BillingLoginRequestDto loginRequestDto) throws  CloudException;

    @Deprecated
    GeneralResponse addDevice(AddDeviceEvent addDeviceEvent) throws ServerValidationException, UnknownGatewayException;

    @Deprecated
    GeneralResponse changeDeviceStatus(DeviceStatusEvent deviceStatusEvent) throws ServerValidationException, UnknownDeviceException, UnknownGatewayException;

    @Deprecated
    GeneralResponse postMeasurements(PostMeasurementsEvent postMeasurementsEvent, boolean sendStatusEvent) throws ServerValidationException, UnknownDeviceException, UnknownGatewayException, PostMeasurementsUnknownDeviceException;

    /**
     * This is the one method here that declares IOException.
     */
    @Deprecated
    GeneralResponse postDiagnosticInfo(PostDiagnosticInfoEvent postDiagnosticInfoEvent) throws UnknownDeviceException, IOException;
}
