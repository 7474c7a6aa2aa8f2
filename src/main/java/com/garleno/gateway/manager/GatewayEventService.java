/*
 * Relays gateway events to the cloud platform and writes gateway diagnostics to disk. Each cloud
 * method is a thin wrapper around call, which posts the request and turns a failed, empty or
 * non-zero-errcode reply into a CloudException; any other reply is mapped to the response type.
 * The older gateway-API handlers (addDevice, changeDeviceStatus, postMeasurements) build cloud
 * requests through RequestDtoFactory and chain one or more of those wrappers. They turn a
 * CloudException into an ERR GeneralResponse through refused, so the gateway gets ERR rather than
 * an exception. postDiagnosticInfo makes no cloud call; it only appends to a local file.
 */
package com.garleno.gateway.manager;

import com.garleno.gateway.manager.device.DeviceStatus;
import com.garleno.gateway.manager.dto.api.gateway.AddDeviceEvent;
import com.garleno.gateway.manager.dto.api.gateway.DeviceStatusEvent;
import com.garleno.gateway.manager.dto.api.gateway.GeneralResponse;
import com.garleno.gateway.manager.dto.api.gateway.GeneralResponseResultCode;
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
import com.garleno.gateway.manager.dto.boco.RequestDtoFactory;
import com.garleno.gateway.manager.dto.boco.ResponseDtoFactory;
import com.garleno.gateway.manager.dto.boco.SensorInfoRequestDto;
import com.garleno.gateway.manager.dto.boco.SensorReportRequestDto;
import com.garleno.gateway.manager.dto.boco.SensorStatus;
import com.garleno.gateway.manager.exception.CloudException;
import com.garleno.gateway.manager.exception.ServerValidationException;
import com.garleno.gateway.manager.helper.ValidationHelper;
import com.garleno.gateway.manager.util.ThreadSafeSimpleDateFormat;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Relays gateway events to the cloud platform: each call POSTs its request as JSON to
 * {@code <cloud.url>/<method name>}. The reply carries errcode (0 = done), errdes and the
 * response's own fields.
 */
@Service("gatewayEventService")
public class GatewayEventService implements IGatewayEventService {
    private static final Logger log = LoggerFactory.getLogger(GatewayEventService.class);

    /**
     * Maps the reply tree to a response DTO. Unknown properties are ignored, so reply fields the
     * DTO does not declare, errcode and errdes among them, don't make the mapping fail.
     */
    private static final ObjectMapper replyMapper = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    /**
     * Static, so every request shares one formatter; the pattern gives millisecond precision for
     * the diagnostic lines.
     */
    private static final ThreadSafeSimpleDateFormat diagnosticTimeFormat =
            new ThreadSafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    @Autowired
    private RestTemplate restTemplate;

    /**
     * Base of every cloud endpoint; call appends a slash and the method name, so a base that
     * already ends in a slash yields a double slash in the path.
     */
    @Value("${cloud.url}")
    private String cloudUrl;

    /**
     * Directory for the per-gateway diagnostic logs; postDiagnosticInfo creates it on demand, so
     * it need not exist at startup.
     */
    @Value("${diagnostic.dir}")
    private String diagnosticDir;

    @Override
    public RegisterResponseDto register(RegisterRequestDto registerRequestDto) throws CloudException {
        return call("register", registerRequestDto, RegisterResponseDto.class);
    }

    @Override
    public ActivateResponseDto activate(ActivateRequestDto activateDto) throws CloudException {
        return call("activate", activateDto, ActivateResponseDto.class);
    }

    /**
     * The void wrappers pass no response type, so they succeed or throw on the reply's errcode
     * alone.
     */
    @Override
    public void sensorReport(SensorReportRequestDto sensorReportDto) throws CloudException {
        call("sensorReport", sensorReportDto, null);
    }

    @Override
    public FindSensorResponseDto findSensor(SensorReportRequestDto sensorReportDto) throws CloudException {
        // Takes the same request type as sensorReport; only the endpoint name and the mapped reply
        // differ.
        return call("findSensor", sensorReportDto, FindSensorResponseDto.class);
    }

    @Override
    public void sensorOnline(SensorInfoRequestDto sensorInfoDto) throws CloudException {
        call("sensorOnline", sensorInfoDto, null);
    }

    @Override
    public void sensorOffline(SensorInfoRequestDto sensorInfoDto) throws CloudException {
        call("sensorOffline", sensorInfoDto, null);
    }

    @Override
    public void dataReport(DataReportRequestDto dataReportDto) throws CloudException {
        call("dataReport", dataReportDto, null);
    }

    @Override
    public void alarmReport(DataReportRequestDto alarmReportDto) throws CloudException {
        call("alarmReport", alarmReportDto, null);
    }

    @Override
    public BillingLoginResponseDto billingLogin(BillingLoginRequestDto loginRequestDto) throws CloudException {
        return call("billingLogin", loginRequestDto, BillingLoginResponseDto.class);
    }

    @Override
    public BillingLogoutResponseDto billingLogout(BillingLoginRequestDto loginRequestDto) throws CloudException {
        // Takes the same login request type as billingLogin; only the endpoint and reply type
        // differ.
        return call("billingLogout", loginRequestDto, BillingLogoutResponseDto.class);
    }

    @Override
    @Deprecated
    public GeneralResponse addDevice(AddDeviceEvent addDeviceEvent) throws ServerValidationException {
        SensorReportRequestDto findSensorDto = RequestDtoFactory.createFindSensorRequestDto(addDeviceEvent);
        try {
            // The findSensor reply is discarded; only whether the cloud accepted the call decides
            // between ACK and ERR.
            findSensor(findSensorDto);
        } catch (CloudException e) {
            return refused(e);
        }
        return ResponseDtoFactory.createAckResponse();
    }

    @Override
    @Deprecated
    public GeneralResponse changeDeviceStatus(DeviceStatusEvent deviceStatusEvent) throws ServerValidationException {
        RequestDtoFactory.validate(deviceStatusEvent);
        // A code that passes the @NotNull check but that getByCode does not know still reaches the
        // null check below, which throws a ServerValidationException on field deviceStatus instead
        // of answering ERR.
        DeviceStatus deviceStatus = DeviceStatus.getByCode(deviceStatusEvent.getDeviceStatus());
        if (deviceStatus == null) {
            throw new ServerValidationException("deviceStatus", "Unknown device status %s",
                    deviceStatusEvent.getDeviceStatus());
        }

        SensorInfoRequestDto sensorInfo = new SensorInfoRequestDto();
        // The cloud's deviceId takes the gateway id and its serialno takes the device id; swapping
        // them would address a different device.
        sensorInfo.setDeviceId(deviceStatusEvent.getGatewayId());
        sensorInfo.setSerialno(deviceStatusEvent.getDeviceId());
        sensorInfo.setStatus(RequestDtoFactory.convertDeviceStatus(deviceStatus));
        try {
            // Picks sensorOnline or sensorOffline from the converted status.
            sendSensorStatus(sensorInfo);
        } catch (CloudException e) {
            return refused(e);
        }
        return ResponseDtoFactory.createAckResponse();
    }

    /**
     * The cloud calls of the gateway API's postMeasurements; the status events are sent only when
     * sendStatusEvent is set.
     */
    @Override
    @Deprecated
    public GeneralResponse postMeasurements(PostMeasurementsEvent postMeasurementsEvent, boolean sendStatusEvent) throws ServerValidationException {
        // Validation throws before any cloud call, so an invalid event causes no partial report.
        RequestDtoFactory.validate(postMeasurementsEvent);
        String gatewayId = postMeasurementsEvent.getGatewayId();
        try {
            for (PostMeasurementsEvent.Measurement measurement : postMeasurementsEvent.getMeasurements()) {
                // A status the measurement does not report stays null; a reported code is
                // converted through DeviceStatus.
                SensorStatus status = measurement.getDeviceStatus() == null ? null
                        : RequestDtoFactory.convertDeviceStatus(DeviceStatus.getByCode(measurement.getDeviceStatus()));
                // The status event goes out before the readings. A device reported offline is
                // first marked offline and then sends no data.
                if (sendStatusEvent && status != null) {
                    sendSensorStatus(RequestDtoFactory.createSensorInfo(gatewayId, measurement));
                }
                // Offline devices send at most a status event; their readings are dropped.
                if (status == SensorStatus.OFFLINE) {
                    continue;
                }
                for (RequestDtoFactory.DataReportDtoWrapper wrapper : RequestDtoFactory.createDataReports(gatewayId, measurement)) {
                    // Alarm readings go to alarmReport only when the measurement reports no
                    // status; when a status is reported, every wrapper goes to dataReport, alarm
                    // ones included. For example, status null with one ALARM wrapper and one of
                    // another type gives one alarmReport and one dataReport call.
                    if (status == null && wrapper.getType() == RequestDtoFactory.DataReportType.ALARM) {
                        alarmReport(wrapper.getDto());
                    } else {
                        dataReport(wrapper.getDto());
                    }
                }
            }
        } catch (CloudException e) {
            // The first refused call ends the loop. Reports already sent for earlier measurements
            // stay sent, and the gateway gets ERR.
            return refused(e);
        }
        return ResponseDtoFactory.createAckResponse();
    }

    /**
     * Appends one line, the time and the event's text, to {@code <diagnostic.dir>/<gatewayId>.log}.
     */
    @Override
    @Deprecated
    public GeneralResponse postDiagnosticInfo(PostDiagnosticInfoEvent postDiagnosticInfoEvent) throws IOException {
        ValidationHelper.checkObject(postDiagnosticInfoEvent);
        // createDirectories also succeeds when the directory already exists, so it is safe to run
        // on every call.
        Path dir = Files.createDirectories(Paths.get(diagnosticDir));
        // One line per event, unless diagnosticInfo itself holds line breaks, in which case it
        // spans several lines of the file.
        String line = diagnosticTimeFormat.format(new Date()) + " " + postDiagnosticInfoEvent.getDiagnosticInfo()
                + System.lineSeparator();
        // CREATE with APPEND makes the file on a gateway's first event and appends on later ones.
        // The gateway id becomes the file name, and an IOException reaches the caller.
        Files.write(dir.resolve(postDiagnosticInfoEvent.getGatewayId() + ".log"), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return ResponseDtoFactory.createAckResponse();
    }

    private void sendSensorStatus(SensorInfoRequestDto sensorInfo) throws CloudException {
        // Any status other than ONLINE, null included, goes to sensorOffline.
        if (sensorInfo.getStatus() == SensorStatus.ONLINE) {
            sensorOnline(sensorInfo);
        } else {
            sensorOffline(sensorInfo);
        }
    }

    /**
     * Turns a cloud refusal into the ERR answer the gateway API expects. errcode -1 marks failures
     * that call raises itself, not the cloud.
     */
    private static GeneralResponse refused(CloudException e) {
        log.error("The cloud refused the call: errcode = {}, errdes = {}", e.getErrcode(), e.getErrdes());
        return new GeneralResponse(GeneralResponseResultCode.ERR);
    }

    /**
     * Posts the request to the cloud; responseType null means the reply carries nothing but the
     * result.
     */
    private <T> T call(String name, Object request, Class<T> responseType) throws CloudException {
        JsonNode reply;
        try {
            // Transport failures become CloudException with errcode -1. With RestTemplate's
            // default error handler these include HTTP error statuses, whose exceptions extend
            // RestClientException.
            reply = restTemplate.postForObject(cloudUrl + "/" + name, request, JsonNode.class);
        } catch (RestClientException e) {
            throw new CloudException(-1, e.getMessage());
        }
        // An empty body maps to null, and it is treated as a failure, not a success.
        if (reply == null) {
            throw new CloudException(-1, "The cloud sent no reply to " + name);
        }
        // path().asInt() yields 0 when errcode is absent, so a reply without errcode counts as
        // success. A reply of {"errcode":3,"errdes":"x"} throws CloudException(3, "x").
        int errcode = reply.path("errcode").asInt();
        if (errcode != 0) {
            throw new CloudException(errcode, reply.path("errdes").asText());
        }
        try {
            // The whole reply, errcode included, is mapped to the DTO; void calls return null
            // without any mapping.
            return responseType == null ? null : replyMapper.treeToValue(reply, responseType);
        } catch (JsonProcessingException e) {
            throw new CloudException(-1, e.getMessage());
        }
    }
}
