/*
 * Tests the gateway manager's HTTP endpoints, /gateway_api for gateway messages and
 * /command_api/{gatewayId} for queuing commands, through MockMvc over the program's real web
 * context. MockRestServiceServer is bound to the shared RestTemplate and answers every call the
 * program makes to the cloud. A typical test first queues the expected cloud calls with cloudCall,
 * then posts gateway JSON and checks the status and exact body, and finally calls cloud.verify()
 * to confirm that every expected call was made. Long-polled command delivery is checked through
 * Spring's async dispatch. Connection bookkeeping is checked by reading and backdating
 * GatewayConnectionService's private state through reflection.
 */
package com.garleno.gateway.manager.controller.api.gateway;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.asyncDispatch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garleno.gateway.manager.GatewayConnectionService;
import com.garleno.gateway.manager.GatewayManagerConfig;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.Consumer;

import javax.servlet.AsyncEvent;
import javax.servlet.AsyncListener;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.mock.http.client.MockClientHttpRequest;
import org.springframework.mock.web.MockAsyncContext;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.WebApplicationContext;

/**
 * The gateway API through the program's own web context, with the cloud's replies given by
 * MockRestServiceServer.
 */
@SpringJUnitWebConfig(GatewayManagerConfig.class)
@TestPropertySource(properties = "diagnostic.dir=target/test-diagnostics")
class GatewayApiTest {
    /**
     * ACK and ERR are the exact bodies of a bare acknowledgement and a bare refusal, so
     * content().string comparisons must match them character for character.
     */
    private static final String ACK = "{\"resultCode\":\"ACK\"}";
    private static final String ERR = "{\"resultCode\":\"ERR\"}";
    /**
     * A cloud reply with errcode 0 and an empty errdes, used wherever the cloud simply reports
     * success.
     */
    private static final String DONE = "{\"errcode\":0,\"errdes\":\"\"}";
    /**
     * Used only to parse the bodies the program sends to the cloud, so checks can read individual
     * fields.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    @Autowired
    private WebApplicationContext context;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private GatewayConnectionService gatewayConnectionService;

    @Autowired
    private LicenseHelper licenseHelper;

    /**
     * The base URL of the cloud; every expected request URL is this value plus "/" plus the call
     * name.
     */
    @Value("${cloud.url}")
    private String cloudUrl;

    private MockMvc mvc;
    private MockRestServiceServer cloud;

    @BeforeEach
    void setUp() {
        // Rebuilt before each test so that no request state is carried from one test to the next.
        mvc = MockMvcBuilders.webAppContextSetup(context).build();
        // Binding installs a fresh mock request factory on the RestTemplate for each test.
        // Expectations are matched in the order they were declared, so tests must queue cloudCall
        // entries in the same order as the gateway requests that trigger them.
        cloud = MockRestServiceServer.bindTo(restTemplate).build();
    }

    /**
     * Posts a gateway message as JSON to the single gateway endpoint; the "command" field inside
     * the JSON selects the handling.
     */
    private ResultActions gatewayApi(String json) throws Exception {
        return mvc.perform(post("/gateway_api").contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * Queues a command for the gateway given in the path, as the command side of the API does.
     */
    private ResultActions commandApi(String gatewayId, String json) throws Exception {
        return mvc.perform(post("/command_api/" + gatewayId).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * The cloud expects the call next, checks the JSON it is sent and answers with the reply.
     */
    private void cloudCall(String call, String reply, Consumer<JsonNode> check) {
        // The matcher runs when the program makes the call; a failed assertion inside it fails
        // that request, so a wrong URL, method or body shows up as an unexpected response in the
        // test.
        cloud.expect(request -> {
            assertEquals(cloudUrl + "/" + call, request.getURI().toString());
            assertEquals(HttpMethod.POST, request.getMethod());
            // The cast is needed because only the mock request exposes its body as a string; the
            // body is parsed so checks can compare single fields rather than the whole JSON text.
            check.accept(mapper.readTree(((MockClientHttpRequest) request).getBodyAsString()));
        }).andRespond(withSuccess(reply, MediaType.APPLICATION_JSON));
    }

    @Test
    void registerAnswersTheCloudsDeviceId() throws Exception {
        // The macno sent by the gateway must reach the cloud unchanged, and the deviceId the cloud
        // returns (GW-R) comes back to the gateway as gatewayId.
        cloudCall("register", "{\"errcode\":0,\"macno\":\"M1\",\"deviceId\":\"GW-R\"}",
                sent -> assertEquals("M1", sent.get("macno").asText()));

        gatewayApi("{\"command\":\"register\",\"macno\":\"M1\"}")
                .andExpect(status().isOk())
                .andExpect(content().string("{\"resultCode\":\"ACK\",\"command\":{\"name\":\"register\",\"gatewayId\":\"GW-R\"}}"));
        // Fails if the register call to the cloud was never made.
        cloud.verify();
    }

    @Test
    void activateAnswersAccountKeywordAndUrls() throws Exception {
        // All of the cloud's activation fields (account, keyword and both server URLs) must be
        // passed back to the gateway in the command part of the answer.
        cloudCall("activate", "{\"errcode\":0,\"deviceId\":\"GW-A\",\"gatewayAccount\":\"acc\",\"keyword\":\"kw\","
                        + "\"mainServerUrl\":\"http://main/api\",\"commandServerUrl\":\"http://cmd/api\"}",
                sent -> {
                    assertEquals("GW-A", sent.get("deviceId").asText());
                    // The gateway's version is forwarded to the cloud along with its id as
                    // deviceId.
                    assertEquals("1.2", sent.get("version").asText());
                });

        gatewayApi("{\"command\":\"activate\",\"gatewayId\":\"GW-A\",\"version\":\"1.2\"}")
                .andExpect(status().isOk())
                .andExpect(content().string("{\"resultCode\":\"ACK\",\"command\":{\"name\":\"activate\",\"gatewayAccount\":\"acc\","
                        + "\"keyword\":\"kw\",\"mainServerUrl\":\"http://main/api\",\"commandServerUrl\":\"http://cmd/api\"}}"));
    }

    @Test
    void cloudRepliesThatCannotBeUsedAreConflicts() throws Exception {
        // Three unusable replies, consumed in this order by the three requests below. The first
        // reports errcode 0 but has a mainServerUrl that is not a URL and no commandServerUrl. The
        // second has a non-zero errcode. The third has a JSON null body.
        cloudCall("activate", "{\"errcode\":0,\"gatewayAccount\":\"acc\",\"keyword\":\"kw\",\"mainServerUrl\":\"not a url\"}", sent -> { });
        cloudCall("register", "{\"errcode\":7,\"errdes\":\"refused\"}", sent -> { });
        cloudCall("register", "null", sent -> { });

        // Each unusable cloud reply must turn into HTTP 409 with the bare ERR body rather than a
        // server error.
        gatewayApi("{\"command\":\"activate\",\"gatewayId\":\"GW-A\",\"version\":\"1.2\"}")
                .andExpect(status().isConflict()).andExpect(content().string(ERR));
        gatewayApi("{\"command\":\"register\",\"macno\":\"M1\"}")
                .andExpect(status().isConflict()).andExpect(content().string(ERR));
        gatewayApi("{\"command\":\"register\",\"macno\":\"M1\"}")
                .andExpect(status().isConflict()).andExpect(content().string(ERR));
        // Confirms that all three cloud calls were made, so none of the refusals happened before
        // the cloud was asked.
        cloud.verify();
    }

    @Test
    void bootFinishedLogsInAndALostConnectionLogsOut() throws Exception {
        // Shared by login and logout, since both calls must carry the gateway id as deviceId plus
        // the account and keyword from bootFinished.
        Consumer<JsonNode> login = sent -> {
            assertEquals("GW-B", sent.get("deviceId").asText());
            assertEquals("acc", sent.get("account").asText());
            assertEquals("kw", sent.get("keyword").asText());
        };
        cloudCall("billingLogin", "{\"errcode\":0,\"sessionId\":\"s1\"}", login);
        cloudCall("billingLogout", "{\"errcode\":0,\"userId\":\"acc\"}", login);

        // The ACK comes before the connection is necessarily recorded, which is why the loop below
        // waits for it.
        gatewayApi("{\"command\":\"bootFinished\",\"gatewayId\":\"GW-B\",\"gatewayAccount\":\"acc\",\"keyword\":\"kw\"}")
                .andExpect(status().isOk()).andExpect(content().string(ACK));

        // Reads the service's private connection map by reflection so the test can see when GW-B
        // is added and removed.
        Map<String, ?> connections = (Map<String, ?>) ReflectionTestUtils.getField(gatewayConnectionService, "gatewayConnections");
        // Waits at most 100 × 50 ms = 5 s for the login to record the connection; if it never
        // appears, the assertion after the first sweep fails.
        for (int i = 0; i < 100 && !connections.containsKey("GW-B"); i++) {
            Thread.sleep(50);
        }
        // A sweep right after login must keep a connection that was just visited.
        gatewayConnectionService.processGatewayConnectionLost();
        assertTrue(connections.containsKey("GW-B"));

        // Backdating the last visit by 181 000 ms (just over three minutes) makes the connection
        // old enough that the next sweep drops it and sends billingLogout.
        ReflectionTestUtils.setField(connections.get("GW-B"), "lastVisitTime", System.currentTimeMillis() - 181_000);
        gatewayConnectionService.processGatewayConnectionLost();
        assertFalse(connections.containsKey("GW-B"));
        // Fails unless both billingLogin and billingLogout reached the cloud.
        cloud.verify();
    }

    @Test
    void pollGetsACommandAsSoonAsOneIsQueued() throws Exception {
        // With no command queued yet, the poll must start async processing and keep its response
        // open instead of answering at once.
        MvcResult poll = gatewayApi("{\"command\":\"getServerCommand\",\"gatewayId\":\"GW-P\",\"timeout\":30}")
                .andExpect(request().asyncStarted()).andReturn();

        // Queuing the command answers ACK to the queuing side and also completes the poll that is
        // waiting.
        commandApi("GW-P", "{\"commandId\":7,\"name\":\"findSensor\"}").andExpect(content().string(ACK));

        // The dispatched poll carries the queued command with its commandId and name, wrapped in
        // an ACK response.
        mvc.perform(asyncDispatch(poll)).andExpect(status().isOk())
                .andExpect(content().string("{\"resultCode\":\"ACK\",\"command\":{\"commandId\":7,\"name\":\"findSensor\"}}"));
    }

    @Test
    void queuedCommandComesBackAtOnceAndItsResultIsTakenOnce() throws Exception {
        // Both commands are queued before any poll and must come out in queue order, 8 before 9.
        commandApi("GW-Q", "{\"commandId\":8,\"name\":\"reset\"}").andExpect(content().string(ACK));
        commandApi("GW-Q", "{\"commandId\":9,\"name\":\"initGateway\"}").andExpect(content().string(ACK));

        // Here a command is already waiting, so the poll completes at once, although its result is
        // still read through async dispatch.
        MvcResult poll = gatewayApi("{\"command\":\"getServerCommand\",\"gatewayId\":\"GW-Q\",\"timeout\":30}").andReturn();
        mvc.perform(asyncDispatch(poll))
                .andExpect(content().string("{\"resultCode\":\"ACK\",\"command\":{\"commandId\":8,\"name\":\"reset\"}}"));

        // The result for a delivered command is accepted once: the first post gets ACK and a
        // repeat of the same result gets 409 with ERR.
        String result = "{\"command\":\"postServerCommandResult\",\"gatewayId\":\"GW-Q\",\"commandId\":8,\"resultCode\":\"COMPLETED\"}";
        gatewayApi(result).andExpect(status().isOk()).andExpect(content().string(ACK));
        gatewayApi(result).andExpect(status().isConflict()).andExpect(content().string(ERR));

        // Only after command 8's result is taken does the next poll get command 9.
        poll = gatewayApi("{\"command\":\"getServerCommand\",\"gatewayId\":\"GW-Q\",\"timeout\":30}").andReturn();
        mvc.perform(asyncDispatch(poll))
                .andExpect(content().string("{\"resultCode\":\"ACK\",\"command\":{\"commandId\":9,\"name\":\"initGateway\"}}"));
        // A BUSY result code for command 9 is refused with 409 and ERR.
        gatewayApi("{\"command\":\"postServerCommandResult\",\"gatewayId\":\"GW-Q\",\"commandId\":9,\"resultCode\":\"BUSY\"}")
                .andExpect(status().isConflict()).andExpect(content().string(ERR));
    }

    @Test
    void pollWithoutCommandAnswersABareAckOnTimeout() throws Exception {
        // A one-second poll for a gateway that has no commands queued.
        MvcResult poll = gatewayApi("{\"command\":\"getServerCommand\",\"gatewayId\":\"GW-T\",\"timeout\":1}")
                .andExpect(request().asyncStarted()).andReturn();
        // Instead of waiting for a real timeout, the test fires onTimeout on every listener
        // registered with the mock async context, as the servlet container would do when the time
        // runs out.
        MockAsyncContext asyncContext = (MockAsyncContext) poll.getRequest().getAsyncContext();
        for (AsyncListener listener : asyncContext.getListeners()) {
            listener.onTimeout(new AsyncEvent(asyncContext));
        }
        // A timed-out poll answers HTTP 200 with a bare ACK and no command.
        mvc.perform(asyncDispatch(poll)).andExpect(status().isOk()).andExpect(content().string(ACK));

        // A timeout of 0 is rejected as a bad request before any polling starts.
        gatewayApi("{\"command\":\"getServerCommand\",\"gatewayId\":\"GW-T\",\"timeout\":0}")
                .andExpect(status().isBadRequest()).andExpect(content().string(ERR));
    }

    @Test
    void commandBreakingItsConstraintsIsNotQueued() throws Exception {
        // A commandId of 300 is outside the range 1 to 255 that CommandFactory enforces, so the
        // command is refused with 409 instead of being queued.
        commandApi("GW-C", "{\"commandId\":300,\"name\":\"reset\"}").andExpect(status().isConflict());
        // An addSensor parameter that has a value but no name breaks the parameter constraints and
        // is refused in the same way.
        commandApi("GW-C", "{\"commandId\":3,\"name\":\"addSensor\",\"parameters\":[{\"value\":\"AA\"}]}")
                .andExpect(status().isConflict());
        // The result post gets 409, which shows that neither refused command with id 3 ever
        // entered the queue.
        gatewayApi("{\"command\":\"postServerCommandResult\",\"gatewayId\":\"GW-C\",\"commandId\":3,\"resultCode\":\"COMPLETED\"}")
                .andExpect(status().isConflict());
    }

    @Test
    void sensorReportRelaysTheConvertedSensors() throws Exception {
        // The cloud receives the gateway id as deviceId and the sensor's own deviceId as serialno.
        // Device type 10014 is translated to DOOR_WINDOW_SENSOR and deviceStatus 2 to OFFLINE,
        // while the battery value of 80 is passed through unchanged.
        cloudCall("sensorReport", DONE, sent -> {
            assertEquals("GW-S", sent.get("deviceId").asText());
            JsonNode sensor = sent.get("sensors").get(0);
            assertEquals("S1", sensor.get("serialno").asText());
            assertEquals("DOOR_WINDOW_SENSOR", sensor.get("sensorType").asText());
            assertEquals(80, sensor.get("battery").asInt());
            assertEquals("OFFLINE", sensor.get("status").asText());
        });

        gatewayApi("{\"command\":\"sensorReport\",\"gatewayId\":\"GW-S\",\"sensors\":"
                + "[{\"deviceId\":\"S1\",\"deviceType\":10014,\"deviceStatus\":2,\"battery\":80}]}")
                .andExpect(status().isOk()).andExpect(content().string(ACK));
        cloud.verify();
    }

    @Test
    void findSensorResultIsOnlyAcknowledged() throws Exception {
        // No cloud call is expected here, so the gateway's findSensor result must be acknowledged
        // without contacting the cloud.
        gatewayApi("{\"command\":\"findSensor\",\"gatewayId\":\"GW-F\",\"sensors\":[{\"deviceId\":\"S1\",\"deviceType\":10014}]}")
                .andExpect(status().isOk()).andExpect(content().string(ACK));
        cloud.verify();
    }

    @Test
    void addDeviceAsksTheCloudToFindTheSensor() throws Exception {
        // For addDevice, the cloud is asked with a findSensor call: the device id S2 becomes the
        // serialno and type 10017 becomes LEAK_DETECTOR.
        cloudCall("findSensor", "{\"errcode\":0,\"sensorData\":[{\"sn\":\"S2\",\"zigbeekey\":\"k\"}]}", sent -> {
            assertEquals("GW-D", sent.get("deviceId").asText());
            assertEquals("S2", sent.get("sensors").get(0).get("serialno").asText());
            assertEquals("LEAK_DETECTOR", sent.get("sensors").get(0).get("sensorType").asText());
        });

        gatewayApi("{\"command\":\"addDevice\",\"gatewayId\":\"GW-D\",\"deviceId\":\"S2\",\"deviceType\":10017}")
                .andExpect(status().isOk()).andExpect(content().string(ACK));
        cloud.verify();
    }

    @Test
    void deviceStatusSendsOnlineOrOffline() throws Exception {
        // Three expectations matched in order. Status 0 goes to sensorOnline, status 4 goes to
        // sensorOffline with status OFFLINE, and the second status 0 gets a cloud reply with
        // errcode 4.
        cloudCall("sensorOnline", DONE, sent -> {
            assertEquals("GW-S", sent.get("deviceId").asText());
            assertEquals("S3", sent.get("serialno").asText());
        });
        cloudCall("sensorOffline", DONE, sent -> assertEquals("OFFLINE", sent.get("status").asText()));
        cloudCall("sensorOnline", "{\"errcode\":4,\"errdes\":\"unknown sensor\"}", sent -> { });

        String message = "{\"command\":\"deviceStatus\",\"gatewayId\":\"GW-S\",\"deviceId\":\"S3\",\"deviceStatus\":%d}";
        gatewayApi(String.format(message, 0)).andExpect(status().isOk()).andExpect(content().string(ACK));
        gatewayApi(String.format(message, 4)).andExpect(status().isOk()).andExpect(content().string(ACK));
        // A cloud errcode on a device status message still yields HTTP 200, but the body is ERR
        // instead of ACK.
        gatewayApi(String.format(message, 0)).andExpect(status().isOk()).andExpect(content().string(ERR));
        // 77 is no known device status, so the message is rejected with 400 and no cloud
        // expectation is used up.
        gatewayApi(String.format(message, 77)).andExpect(status().isBadRequest());
        cloud.verify();
    }

    @Test
    void diagnosticInfoIsAppendedToTheGatewaysLog() throws Exception {
        // Each gateway's diagnostics go to a file named after its gatewayId under diagnostic.dir.
        // The file is deleted first so that the line count reflects only this test.
        Files.deleteIfExists(Paths.get("target/test-diagnostics/GW-L.log"));
        gatewayApi("{\"command\":\"postDiagInfo\",\"gatewayId\":\"GW-L\",\"diagnosticInfo\":\"memory low\"}")
                .andExpect(status().isOk()).andExpect(content().string(ACK));
        gatewayApi("{\"command\":\"postDiagInfo\",\"gatewayId\":\"GW-L\",\"diagnosticInfo\":\"rebooting\"}")
                .andExpect(content().string(ACK));
        // A postDiagInfo without diagnosticInfo is refused with 409 and adds nothing to the file,
        // as the count of two lines below confirms.
        gatewayApi("{\"command\":\"postDiagInfo\",\"gatewayId\":\"GW-L\"}").andExpect(status().isConflict());

        String[] lines = Files.readAllLines(Paths.get("target/test-diagnostics/GW-L.log"), StandardCharsets.UTF_8).toArray(new String[0]);
        assertEquals(2, lines.length);
        // Each line is a millisecond timestamp in the form yyyy-MM-dd HH:mm:ss.SSS, then one
        // space, then the text; the second line shows that later entries are appended, not
        // overwritten.
        assertTrue(lines[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} memory low"), lines[0]);
        assertTrue(lines[1].endsWith(" rebooting"), lines[1]);
    }

    @Test
    void measurementsWithoutLicenceAreRefusedBeforeTheCloud() throws Exception {
        // Measurements are refused with 409 and ERR when no licence is available, and since no
        // cloud call is queued, the refusal must happen before the cloud is contacted.
        gatewayApi("{\"command\":\"postMeasurements\",\"gatewayId\":\"GW-M\",\"measurements\":[{\"deviceId\":\"S1\","
                + "\"deviceType\":10014,\"parameters\":[{\"name\":\"doorStatus\",\"value\":\"true\"}]}]}")
                .andExpect(status().isConflict()).andExpect(content().string(ERR));
        cloud.verify();
    }

    @Test
    void licenceReportWithoutLicenceFileOnlyLogs() {
        // When there is no licence file, the licence report must not throw.
        assertDoesNotThrow(licenseHelper::reportGateways);
    }

    @Test
    void messagesThatCannotBeHandledAreRefused() throws Exception {
        // An unknown command and an unreadable JSON body are both answered with 409 and ERR.
        gatewayApi("{\"command\":\"reboot\",\"gatewayId\":\"GW-E\"}").andExpect(status().isConflict()).andExpect(content().string(ERR));
        gatewayApi("{\"command\":").andExpect(status().isConflict()).andExpect(content().string(ERR));
        // A known command that lacks a required field (macno for register, keyword for
        // bootFinished) is answered with 400 instead.
        gatewayApi("{\"command\":\"register\"}").andExpect(status().isBadRequest()).andExpect(content().string(ERR));
        gatewayApi("{\"command\":\"bootFinished\",\"gatewayId\":\"GW-E\",\"gatewayAccount\":\"acc\"}")
                .andExpect(status().isBadRequest()).andExpect(content().string(ERR));
        cloud.verify();
    }
}
