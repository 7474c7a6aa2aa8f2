/*
 * Tracks which gateways are still connected by keeping, per gateway id, the boot-finished event
 * and the time of the last visit. A boot-finished visit attempts a billing login through the event
 * service and then registers the gateway. Later get-server-command visits only refresh the
 * timestamp of an entry that already exists. A scheduled sweep removes entries idle for more than
 * three minutes, sending a billing logout built from the stored boot event. The map is concurrent
 * because the async registrations and the scheduled sweep can touch it from different threads.
 */
package com.garleno.gateway.manager;

import com.garleno.gateway.manager.dto.api.gateway.BootFinishedEvent;
import com.garleno.gateway.manager.dto.boco.BillingLoginRequestDto;
import com.garleno.gateway.manager.dto.boco.RequestDtoFactory;
import com.garleno.gateway.manager.exception.CloudException;
import com.garleno.gateway.manager.exception.ServerValidationException;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service("gatewayConnectionService")
public class GatewayConnectionService {
    private static final Logger log = LoggerFactory.getLogger(GatewayConnectionService.class);

    @Autowired
    private IGatewayEventService gatewayEventService;

    // key = gatewayId
    private final ConcurrentHashMap<String, GatewayConnection> gatewayConnections = new ConcurrentHashMap<>();

    @Async
    public void registerGatewayBootFinishedVisit(BootFinishedEvent bootFinishedEvent) {
        log.debug("registerGatewayBootFinishedVisit: Gateway Id = {}", bootFinishedEvent.getGatewayId());

        try {
            // The login DTO is built from the boot event here, and the sweep later rebuilds it
            // from the same stored event for the logout.
            BillingLoginRequestDto loginRequestDto = RequestDtoFactory.createBillingLoginInfo(bootFinishedEvent);
            gatewayEventService.billingLogin(loginRequestDto);
        } catch (ServerValidationException | CloudException e) {
            log.error("Error occured while billing login call: account = {}", bootFinishedEvent.getGatewayAccount(), e);
        }

        // Registration happens even when billing login failed, because those failures are caught
        // and only logged above.
        GatewayConnection gatewayConnection = new GatewayConnection();
        gatewayConnection.setBootFinishedEvent(bootFinishedEvent);
        gatewayConnection.setLastVisitTime(System.currentTimeMillis());
        // put replaces any earlier entry for the same id, so a rebooted gateway gets a fresh
        // timestamp and boot event.
        gatewayConnections.put(bootFinishedEvent.getGatewayId(), gatewayConnection);
    }

    @Async
    public void registerGatewayGetServerCommandVisit(final String gatewayId) {
        log.debug("registerGatewayGetServerCommandVisit: Gateway Id = {}", gatewayId);

        GatewayConnection gatewayConnection = gatewayConnections.get(gatewayId);

        // No entry is created here, so a gateway that never sent boot-finished is never tracked or
        // logged out.
        if (gatewayConnection != null) {
            gatewayConnection.setLastVisitTime(System.currentTimeMillis());
        } else {
            log.warn("Got getServerCommand request before bootFinished request: Gateway Id = {}", gatewayId);
        }
    }

    /**
     * Each run starts 10 seconds after the previous run has finished.
     */
    @Scheduled(fixedDelayString="10000")
    public void processGatewayConnectionLost() {
        long now = System.currentTimeMillis();
        int timeoutCount = 0;

        Iterator<Map.Entry<String, GatewayConnection>> it = gatewayConnections.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, GatewayConnection> pair = it.next();
            GatewayConnection gatewayConnection = pair.getValue();

            // Example: last visit at 0 ms and now 180001 ms gives 180001 > 180000, so the entry
            // times out; at exactly 180000 ms it is kept.
            if (now - pair.getValue().getLastVisitTime() > TimeUnit.MINUTES.toMillis(3)) {
                try {
                    BillingLoginRequestDto loginRequestDto = RequestDtoFactory.createBillingLoginInfo(gatewayConnection.getBootFinishedEvent());
                    gatewayEventService.billingLogout(loginRequestDto);
                } catch (ServerValidationException | CloudException e) {
                    log.error("Error occured while billing logout call: Gateway Id = {}", pair.getKey(), e);
                }
                // The entry is removed even if the logout call failed, through the iterator, which
                // ConcurrentHashMap allows during iteration.
                it.remove();
                timeoutCount++;
            }
        }

        long totalTime = System.currentTimeMillis() - now;

        // Logs only when at least one gateway timed out, to keep quiet sweeps out of the log.
        if (timeoutCount > 0 && log.isDebugEnabled()) {
            log.debug("Gateway connection lost check loop took {} seconds. Gateways timeout calls number = {}", (double) totalTime / 1000, timeoutCount);
        }
    }

    /**
     * Mutable per-gateway record; the timestamp is overwritten on each visit while the boot event
     * stays as set at registration.
     */
    private static class GatewayConnection {
        private long lastVisitTime;
        private BootFinishedEvent bootFinishedEvent;

        public long getLastVisitTime() {
            return lastVisitTime;
        }

        public void setLastVisitTime(long lastVisitTime) {
            this.lastVisitTime = lastVisitTime;
        }

        public BootFinishedEvent getBootFinishedEvent() {
            return bootFinishedEvent;
        }

        public void setBootFinishedEvent(BootFinishedEvent bootFinishedEvent) {
            this.bootFinishedEvent = bootFinishedEvent;
        }
    }
}
