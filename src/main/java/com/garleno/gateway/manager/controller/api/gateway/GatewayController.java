/*
 * Receives every gateway message on one POST endpoint and dispatches it by its exact runtime
 * class. MessageType.fromClass maps the deserialized GeneralMessage subtype to a constant, and a
 * switch hands the message to the event service, the command service, the connection service or
 * the license helper, then returns what they produce. Most event branches build request DTOs
 * through RequestDtoFactory and answer with an ack from ResponseDtoFactory. A command request
 * instead returns a CommandDeferredResult for long polling. Measurement posts are first recorded
 * with LicenseHelper, whose license check can throw before any measurement is processed.
 */
package com.garleno.gateway.manager.controller.api.gateway;

import com.garleno.gateway.manager.GatewayConnectionService;
import com.garleno.gateway.manager.IGatewayCommandService;
import com.garleno.gateway.manager.IGatewayEventService;
import com.garleno.gateway.manager.device.DeviceStatus;
import com.garleno.gateway.manager.dto.api.gateway.ActivateEvent;
import com.garleno.gateway.manager.dto.api.gateway.AddDeviceEvent;
import com.garleno.gateway.manager.dto.api.gateway.BootFinishedEvent;
import com.garleno.gateway.manager.dto.api.gateway.CommandDeferredResult;
import com.garleno.gateway.manager.dto.api.gateway.CommandRequest;
import com.garleno.gateway.manager.dto.api.gateway.CommandResult;
import com.garleno.gateway.manager.dto.api.gateway.DeviceStatusEvent;
import com.garleno.gateway.manager.dto.api.gateway.FindSensorResult;
import com.garleno.gateway.manager.dto.api.gateway.GeneralMessage;
import com.garleno.gateway.manager.dto.api.gateway.GeneralRegisteredMessage;
import com.garleno.gateway.manager.dto.api.gateway.GeneralResponse;
import com.garleno.gateway.manager.dto.api.gateway.GeneralResponseResultCode;
import com.garleno.gateway.manager.dto.api.gateway.PostDiagnosticInfoEvent;
import com.garleno.gateway.manager.dto.api.gateway.PostMeasurementsEvent;
import com.garleno.gateway.manager.dto.api.gateway.RegisterEvent;
import com.garleno.gateway.manager.dto.api.gateway.SensorReportResult;
import com.garleno.gateway.manager.dto.boco.ActivateRequestDto;
import com.garleno.gateway.manager.dto.boco.ActivateResponseDto;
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
import com.garleno.gateway.manager.validation.ServerConstraintViolation;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;

import java.io.IOError;
import java.lang.annotation.AnnotationFormatError;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * API Controller for Gateway Manager
 */
@Controller
@RequestMapping("/gateway_api")
@Api(value = "gateway_api", description = "Gateway Communication")
public class GatewayController extends ErrorHandlerController {

    private static final Logger LOG = LoggerFactory.getLogger(GatewayController.class);

    @Autowired
    private IGatewayCommandService gatewayCommandService;

    @Autowired
    private IGatewayEventService gatewayEventService;

    /**
     * Same-package component; every measurement post registers its gateway id and client address
     * here, which also runs the license check.
     */
    @Autowired
    private LicenseHelper licenseHelper;

    /**
     * Records per-gateway visits: GetServerCommand requests before dispatch and BootFinishedEvent
     * after validation.
     */
    @Autowired
    private GatewayConnectionService gatewayConnectionService;

    /**
     * USES BY GATEWAYS API
     */
    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    @ApiOperation(value = "Process Gateway commands",
            notes = "Process Gateway commands: addDevice, getServerCommand, postMeasurements, postServerCommandResult",
            response = GeneralResponse.class)
    public Object genericHandler(
            @ApiParam(access = "internal", required = false) HttpServletResponse response,
            @ApiParam(access = "internal", required = false) HttpServletRequest request,
            @ApiParam(value = "GW request, which contains command", required = true,
                    allowMultiple = true)
            @RequestBody(required = false) GeneralMessage message) throws Exception {
        // Only LinkageError, IOError and AnnotationFormatError are caught and rewrapped below;
        // checked and runtime exceptions from validation or the services propagate unchanged
        // through the throws clause.
        try {
            // Stays null when the body is absent, so an empty POST returns null rather than an ERR
            // response.
            Object result = null;
            if (message!=null) {
                // Kept for logging and for the license dictionary key when the message is not a
                // GeneralRegisteredMessage and so carries no gateway id.
                String gatewayId = "<unregistered>";
                if (message instanceof GeneralRegisteredMessage) {
                    gatewayId = ((GeneralRegisteredMessage)message).getGatewayId();
                }
                // Matching uses class equality, not instanceof. A subclass of a listed event, or
                // any other GeneralMessage type, becomes UNKNOWN and reaches the default ERR
                // branch.
                MessageType type = MessageType.fromClass(message.getClass());
                if (type==MessageType.COMMAND_REQUEST) {
                    LOG.debug("Gateway ID = {} initial visit with GetServerCommand", gatewayId);
                    if(message instanceof GeneralRegisteredMessage) {
                        // Recorded before the switch, so the visit is counted even if validating
                        // the CommandRequest later throws. Messages without a gateway id skip it.
                        gatewayConnectionService.registerGatewayGetServerCommandVisit(gatewayId);
                    }
                }

                switch (type) {
                    case ADD_DEVICE_EVENT:
                        LOG.info("Gateway ID = {} sent AddDeviceEvent, Device ID = {}", gatewayId, ((AddDeviceEvent)message).getDeviceId());
                        // The AddDeviceEvent is turned into a find-sensor request DTO; the gateway
                        // gets an immediate ack and not the service's answer.
                        SensorReportRequestDto findSensorDto = RequestDtoFactory
                                .createFindSensorRequestDto((AddDeviceEvent)message);
                        gatewayEventService.findSensor(findSensorDto);
                        result = ResponseDtoFactory.createAckResponse();
                        break;
                    case DEVICE_STATUS_EVENT:
                        LOG.info("Gateway ID = {} sent DeviceStatusEvent, Device ID = {}", gatewayId, ((DeviceStatusEvent)message).getDeviceId());
                        // Whatever the event service returns is sent back to the gateway as is.
                        result = gatewayEventService.changeDeviceStatus((DeviceStatusEvent)message);
                        break;
                    case POST_DIAGNOSTIC_INFO_EVENT:
                        LOG.info("Gateway ID = {} sent PostDiagnosticInfoEvent", gatewayId);
                        result = gatewayEventService.postDiagnosticInfo((PostDiagnosticInfoEvent)message);
                        break;
                    case POST_MEASUREMENTS_EVENT:
                        PostMeasurementsEvent measurementsEvent = (PostMeasurementsEvent) message;
                        LOG.info("Gateway ID = {} sent PostMeasurementsEvent, count of measurements = {}",
                                gatewayId, measurementsEvent.getMeasurements()!=null ? measurementsEvent.getMeasurements().size() : 0);

                        // Runs before the measurements are handled. If the license check inside
                        // addGateway throws, no measurement in this post reaches the event
                        // service, although the gateway has already been recorded. The address
                        // comes from X-FORWARDED-FOR when that header is present.
                        licenseHelper.addGateway(gatewayId, LicenseHelper.getClientIp(request));

                        result = handlePostMeasurements(measurementsEvent);
                        break;
                    case COMMAND_REQUEST:
                        //Long Pooling
                        LOG.info("Gateway ID = {} sent GetServerCommand", gatewayId);
                        CommandRequest commandRequest = (CommandRequest)message;
                        // Validation runs before the timeout is read and the deferred result is
                        // created, so an invalid request never reaches the command service.
                        validateMessage(commandRequest);
                        // The request timeout is in seconds; for example, 30 becomes 30000 ms for
                        // the deferred result.
                        long timeoutInMillisec = commandRequest.getTimeout()*1000;
                        CommandDeferredResult deferredResult = new CommandDeferredResult(timeoutInMillisec);

                        // The command service receives the deferred object together with the raw
                        // servlet response and the gateway id. The handler then returns that same
                        // object as its result.
                        gatewayCommandService.getServerCommand(deferredResult, response,
                                commandRequest, gatewayId);
                        result = deferredResult;
                        break;
                    case COMMAND_RESULT:
                        LOG.info("Gateway ID = {} sent PostServerCommandResult, Command ID = {}, ResultCode = {}",
                                gatewayId, ((CommandResult)message).getCommandId(), ((CommandResult)message).getResultCode());
                        result = gatewayCommandService.postServerCommandResult((CommandResult) message);
                        break;
                    case REGISTER_EVENT:
                        RegisterEvent registerEvent = (RegisterEvent) message;
                        LOG.info("Gateway Macno = {} sent RegisterEvent", registerEvent.getMacno());
                        RegisterRequestDto registerRequest = RequestDtoFactory.createRegisterRequestDto(registerEvent);
                        RegisterResponseDto registerResponse = gatewayEventService.register(registerRequest);
                        // The service response goes through ValidationHelper.checkObject before it
                        // is converted into the gateway-facing register response.
                        ValidationHelper.checkObject(registerResponse);
                        result = ResponseDtoFactory.createRegisterResponse(registerResponse);
                        break;
                    case ACTIVATE_EVENT:
                        ActivateEvent activateEvent = (ActivateEvent) message;
                        LOG.info("Gateway ID = {} sent ActivateEvent", activateEvent.getGatewayId());
                        ActivateRequestDto activateRequest = RequestDtoFactory.createActivateRequestDto(activateEvent);
                        ActivateResponseDto activateResponse = gatewayEventService.activate(activateRequest);
                        // Same pattern as registration: the service response is checked first and
                        // then converted by ResponseDtoFactory.
                        ValidationHelper.checkObject(activateResponse);
                        result = ResponseDtoFactory.createActivateResponse(activateResponse);
                        break;
                    case SENSOR_REPORT_RESULT:
                        SensorReportResult sensorReportResult = (SensorReportResult) message;
                        LOG.info("Gateway ID = {} sent SensorReportResult", sensorReportResult.getGatewayId());
                        // The sensor report is forwarded to the event service, and the gateway
                        // gets a plain ack regardless of the service outcome, unless the service
                        // throws.
                        SensorReportRequestDto sensorReportRequestDto = RequestDtoFactory.createSensorReportRequestDto(sensorReportResult);
                        gatewayEventService.sensorReport(sensorReportRequestDto);
                        result = ResponseDtoFactory.createAckResponse();
                        break;
                    case FIND_SENSOR_RESULT:
                        FindSensorResult findSensorResult = (FindSensorResult) message;
                        LOG.info("Gateway ID = {} sent FindSensorResult, search finished.", findSensorResult.getGatewayId());
            	       /*
            	        * FindSensorResult only marks the end of the sensor search,
            	        * so it is just acknowledged.
            	        */
                        result = ResponseDtoFactory.createAckResponse();
                        break;
                    case BOOT_FINISHED_EVENT:
                        BootFinishedEvent bootFinishedEvent = (BootFinishedEvent)message;
                        LOG.info("Gateway account = {} sent BootFinishedEvent", bootFinishedEvent.getGatewayAccount());
                        // Validated before the visit is recorded, so an invalid BootFinishedEvent
                        // is rejected without touching connection state.
                        validateMessage(bootFinishedEvent);
                        gatewayConnectionService.registerGatewayBootFinishedVisit(bootFinishedEvent);
                        result = ResponseDtoFactory.createAckResponse();
                        break;
                    default:
                        // command is not in supported command list
                        result = new GeneralResponse();
                        LOG.debug("Execution of the command failed due to some errors in the command.");
                        ((GeneralResponse) result).setResultCode(GeneralResponseResultCode.ERR);
                        break;
                }

            }
            return result;

        } catch (LinkageError | IOError | AnnotationFormatError e) {
            // Wrapping these Errors as RuntimeException lets them travel the same path as other
            // unchecked failures. This includes the NullPointerException-style handling in this
            // class and the inherited error handler.
            throw new RuntimeException(e);
        }

    }

    /**
     * Validation of any message, for example:
     * - bootFinishedEvent
     * - getServerCommand[commandRequest]
     */
    private void validateMessage(GeneralMessage message) throws ServerValidationException {
        // Logs only the first violation's message, but the exception carries the full list back to
        // the caller.
        List<ServerConstraintViolation> violations =
                ValidationHelper.validate(message);
        if (!violations.isEmpty()) {
            LOG.error(violations.get(0).getMessage());
            throw new ServerValidationException(violations);
        }
    }

    /**
     * Validates once, then handles each measurement on its own. A known device status is converted
     * to a SensorStatus and forwarded as sensorOnline or sensorOffline. Data reports follow only
     * when there was no status or it was ONLINE. For example, a measurement with an OFFLINE status
     * produces only the sensorOffline call and no data reports. A measurement without a status
     * sends each report by type to alarmReport or dataReport. Any service exception aborts the
     * remaining measurements.
     */
    private GeneralResponse handlePostMeasurements(PostMeasurementsEvent measurementsEvent)
            throws ServerValidationException, CloudException {
        validateMessage(measurementsEvent);
        for (PostMeasurementsEvent.Measurement measurement : measurementsEvent.getMeasurements()) {
            SensorStatus status = null;
            if (measurement.getDeviceStatus()!=null) {
                LOG.debug("DeviceStatus {}",measurement.getDeviceStatus());
                // If the conversion yields null, status stays null. The measurement then skips the
                // online/offline call and falls through to the type-based reporting below, as if
                // it had no status.
                status = RequestDtoFactory.convertDeviceStatus(DeviceStatus.getByCode(measurement.getDeviceStatus()));
                if (status!=null) {
                    SensorInfoRequestDto sensorInfo =
                            RequestDtoFactory.createSensorInfo(measurementsEvent.getGatewayId(), measurement);
                    // Switches on the status held in the built DTO, not on the local status. Any
                    // value other than ONLINE or OFFLINE triggers no call.
                    switch (sensorInfo.getStatus()) {
                        case ONLINE:
                            gatewayEventService.sensorOnline(sensorInfo);
                            break;
                        case OFFLINE:
                            gatewayEventService.sensorOffline(sensorInfo);
                            break;
                        default:
                            break;
                    }
                }
            }
            // A non-null status other than ONLINE, such as OFFLINE, skips data reporting for this
            // measurement entirely.
            if (status==null || status==SensorStatus.ONLINE) {
                List<RequestDtoFactory.DataReportDtoWrapper> wrapperItems =
                        RequestDtoFactory.createDataReports(measurementsEvent.getGatewayId(), measurement);
                LOG.debug("wrapperItems count {}",wrapperItems.size());
                for (RequestDtoFactory.DataReportDtoWrapper wrapper : wrapperItems) {
                    if (status==null) {
                        switch(wrapper.getType()) {
                            case ALARM:
                                LOG.debug("alarmReport {}",wrapper.getDto().getDeviceId());
                                gatewayEventService.alarmReport(wrapper.getDto());
                                break;
                            case NORMAL:
                                LOG.debug("dataReport {}",wrapper.getDto().getDeviceId());
                                gatewayEventService.dataReport(wrapper.getDto());
                                break;
                            default:
                                break;
                        }
                    } else if (status == SensorStatus.ONLINE) {
                        // For an ONLINE measurement every report goes to dataReport, even ones
                        // typed ALARM.
                        gatewayEventService.dataReport(wrapper.getDto());
                    }
                }
            }
        }

        // One ack covers the whole batch; there is no per-measurement result.
        return ResponseDtoFactory.createAckResponse();
    }

    /**
     * Ignores NPEs raised while checking the supported return type; any other NPE is logged and
     * answered with 409 and ERR, as the catch-all handler answers other errors.
     */
    @ExceptionHandler(NullPointerException.class)
    public ResponseEntity<GeneralResponse> handleUnsupportedReturnType(NullPointerException e) {
        // The scan walks every frame and matches only on the method name, from any class. The
        // first hit answers 200 with no body.
        StackTraceElement[] stackTrace = e.getStackTrace();
        for(StackTraceElement element : stackTrace){
            if("supportsReturnType".equals(element.getMethodName())){
                return new ResponseEntity<>(HttpStatus.OK);
            }
        }
        LOG.warn("NPE", e);
        return new ResponseEntity<>(new GeneralResponse(GeneralResponseResultCode.ERR), HttpStatus.CONFLICT);
    }

    /**
     * Ties each supported message class to the switch in genericHandler. UNKNOWN has no class and
     * serves as the fallback.
     */
    private static enum MessageType {
        REGISTER_EVENT(RegisterEvent.class),
        ACTIVATE_EVENT(ActivateEvent.class),
        SENSOR_REPORT_RESULT(SensorReportResult.class),
        FIND_SENSOR_RESULT(FindSensorResult.class),
        BOOT_FINISHED_EVENT(BootFinishedEvent.class),
        POST_DIAGNOSTIC_INFO_EVENT(PostDiagnosticInfoEvent.class),
        COMMAND_RESULT(CommandResult.class),
        COMMAND_REQUEST(CommandRequest.class),
        POST_MEASUREMENTS_EVENT(PostMeasurementsEvent.class),
        DEVICE_STATUS_EVENT(DeviceStatusEvent.class),
        ADD_DEVICE_EVENT(AddDeviceEvent.class),
        UNKNOWN(null);

        private final Class type;

        MessageType(Class type) {
            this.type = type;
        }

        /**
         * Linear scan over values() using exact Class equality. A null argument or an unlisted
         * class returns UNKNOWN, and UNKNOWN's null type is skipped so that it never matches.
         */
        public static MessageType fromClass(Class c) {
            if (c != null) {
                for(MessageType t : MessageType.values()) {
                    if (t.type!=null && c.equals(t.type)) {
                        return t;
                    }
                }
            }
            return UNKNOWN;
        }
    }

}
