/*
 * Tracks which gateways post measurements and checks a license file against this host. Each
 * addGateway call stores the gateway id and client address in a shared static map, then runs
 * checkLicense. On first use, checkLicense locates and decrypts the license file and starts a
 * watcher thread that reloads it on change. It throws if the license has expired, no host MAC is
 * licensed, or the map holds more gateways than allowed. A single scheduled thread drains the map
 * every 12 hours and posts it, the host MACs and the license text as JSON to a remote license
 * service. On HTTP 200 or 202 it overwrites the license file with the response body.
 */
package com.garleno.gateway.manager.controller.api.gateway;

import com.garleno.cloud.license.dto.GatewayManagerInfo;
import com.garleno.cloud.license.dto.LicenseDTO;
import com.garleno.cloud.license.dto.LicenseInfo;
import com.garleno.cloud.license.exception.LicenseException;
import com.garleno.cloud.license.util.CryptoUtil;
import com.garleno.cloud.license.util.IOUtil;
import com.garleno.cloud.license.util.StringUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
class LicenseHelper implements Runnable {

    /**
     * One thread runs the periodic report; cleanUp shuts it down.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    private ScheduledFuture scheduledFuture;

    /**
     * Loaded lazily by checkLicense and replaced by the watcher thread; volatile so request
     * threads see the latest license without locking.
     */
    private static volatile LicenseInfo licenseInfo;
    /**
     * Epoch milliseconds of the last load; the watcher compares against it to skip change events
     * that arrive within 3 seconds.
     */
    private static volatile long lastLoadTime;
    /**
     * Resolved by locateLicenseDir and left null when no license file is found. Reading the
     * license then fails with LicenseException.
     */
    private static volatile File licenseDir;
    private static final Logger LOG = LoggerFactory.getLogger(LicenseHelper.class);

    /**
     * Gateway id to client address, static and so shared by all instances. Updated and drained
     * under a lock on the map itself. Because it is cleared on each report, the connection limit
     * counts distinct ids seen since the last report; a gateway posting twice counts once.
     */
    private final static Map gatewayIds = new HashMap();
    /**
     * Created on first use by getHttpClient and reused for later reports.
     */
    private HttpClient httpClient;

    public LicenseHelper() {
        LOG.info("License manager has started");
    }

    @PostConstruct
    public void init() {
        // First report runs one minute after startup, then every 720 minutes, which is 12 hours.
        this.scheduledFuture = this.executor.scheduleAtFixedRate(this, 1, 12 * 60, TimeUnit.MINUTES);
        LOG.info("License update scheduled");
    }

    @PreDestroy
    public void cleanUp() throws Exception {
        this.executor.shutdown();

        if (this.scheduledFuture != null) {
            // cancel(false) does not interrupt a report already in progress.
            this.scheduledFuture.cancel(false);
        }
    }

    /**
     * The map is updated under its lock, but checkLicense runs after the lock is released. A
     * failed check throws to the request thread after the gateway is already recorded.
     */
    public void addGateway(String gatewayId, String address) {
        LOG.info("Gateway ID = {} added to Id dictionary", gatewayId);
        synchronized (gatewayIds) {
            gatewayIds.put(gatewayId, address);
        }
        checkLicense();
    }

    @Override
    public void run() {
        // Scheduler entry point; sendLicenseRequest swallows its own failures, which keeps the
        // fixed-rate schedule going.
        reportGateways();
    }

    public void reportGateways() {
        LOG.info("Collect Gateways Manager info for License Server");
        // Copies and clears under one lock, so ids added during the network call land in the next
        // report instead of being lost.
        Map ids = new HashMap();
        synchronized (gatewayIds) {
            ids.putAll(gatewayIds);
            gatewayIds.clear();
        }

        GatewayManagerInfo info = new GatewayManagerInfo(ids.size(), getMacAddresses(), ids);
        sendLicenseRequest(info);
        LOG.info("LM service request sent, GW count = {}", ids.size());

    }

    private static List<String> getMacAddresses() {
        List<String> macAddresses = new ArrayList();
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface ni = networkInterfaces.nextElement();
                byte[] hardwareAddress = ni.getHardwareAddress();

                StringBuilder macStr = new StringBuilder();
                if (hardwareAddress!=null && hardwareAddress.length > 0) {
                    for (int j = 0; j < hardwareAddress.length; j++) {
                        // Formats each byte as two uppercase hex digits, with a dash between
                        // bytes; for example, bytes 00, 1A, 2B give 00-1A-2B. Interfaces with a
                        // null or empty hardware address are skipped.
                        macStr.append(String.format("%02X%s", hardwareAddress[j], (j < hardwareAddress.length - 1) ? "-" : ""));
                    }
                    macAddresses.add(macStr.toString());
                }
            }
        }
        catch (SocketException e) {
            // return the addresses collected so far
        }
        return macAddresses;
    }

    /**
     * Every failure, from a missing license file to a network error or a failed file write, is
     * caught and logged at info. The connection is always released in finally.
     */
    private void sendLicenseRequest(GatewayManagerInfo info)  {
        if (licenseDir == null) {
            locateLicenseDir();
        }

        PostMethod post = new PostMethod("https://lm.license-vendor.example/lm/license/verify-gateway-manager");
        try {
            LicenseDTO license = new LicenseDTO();

            license.setGatewayManagerInfo(info);
            // Sends the current license text; if licenseDir could not be resolved, reading throws
            // LicenseException and no request is made.
            license.setLicense(readLicenseFile("DSR IoT GM License.txt"));

            String json = toJson(license);
            StringRequestEntity entity = new StringRequestEntity(json, "application/json", "UTF-8");
            post.setRequestEntity(entity);

            LOG.info("Send to license server");
            HttpClient client = this.getHttpClient();
            client.executeMethod(post);

            int statusCode = post.getStatusCode();

            // Both 200 and 202 count as success, and the response body replaces the license file.
            // Any other status leaves the file unchanged.
            if ((HttpURLConnection.HTTP_OK == statusCode) || (HttpURLConnection.HTTP_ACCEPTED == statusCode)) {

                // license data in response
                InputStream isForLicenseFile = post.getResponseBodyAsStream();
                // save file as new
                writeLicenseFile("DSR IoT GM License.txt", IOUtil.readBytes(isForLicenseFile));
                isForLicenseFile.close();
                LOG.info("LM service invoked successfully.");

            } else {
                LOG.warn("Error while calling LM service: {}, licence is not updated", post.getStatusCode());
            }

        } catch (Exception e) {
            LOG.info(e.getMessage());

        } finally {
            post.releaseConnection();
        }

    }

    private static String toJson(LicenseDTO license) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(license);
    }


    public static String getClientIp(HttpServletRequest request) {

        // Uses the header value as is when present; this can be a comma-separated chain of
        // addresses rather than one. Otherwise the socket peer address is used.
        String remoteAddr = request.getHeader("X-FORWARDED-FOR");
        if (remoteAddr == null) {
            remoteAddr = request.getRemoteAddr();
        }

        return remoteAddr;
    }

    /**
     * Разрешает расположение директории, содержащей файл лицензии
     */
    private static void locateLicenseDir() {
        // Checks the working directory first, then the webapps folder under the server home.
        if (FileSystems.getDefault().getPath(".", "DSR IoT GM License.txt").toFile().exists()) {
            licenseDir = FileSystems.getDefault().getPath(".").toFile();
            return;
        }

        //атрибуты среды выполнения
        String confDir = getHomeDirectory();
        if (confDir == null) {
            LOG.error("Unable to found the directory containing license");
            return;
        }
        Path licenseFile = FileSystems.getDefault().getPath(confDir, "webapps", "DSR IoT GM License.txt");
        if (licenseFile.toFile().exists()) {
            licenseDir = FileSystems.getDefault().getPath(confDir, "webapps").toFile();
        }
        if (licenseDir == null) {
            LOG.error("Unable to found the license file: " + licenseFile);
        }
    }

    /**
     * @return домашний каталог сервера
     */
    private static String getHomeDirectory() {
        // jetty.home takes precedence over catalina.home; null when neither system property is
        // set.
        String home = System.getProperty("jetty.home");
        if (home != null) {
            return home;
        }
        home = System.getProperty("catalina.home");
        if (home != null) {
            return home;
        }
        return null;
    }

    /**
     * Загружает данные файла лицензии в память
     *
     * @param licenseFileName имя файла лицензии
     * @return текст файла
     */
    private static String readLicenseFile(String licenseFileName) {
        try {
            Path licenseFile = FileSystems.getDefault().getPath(licenseDir.getAbsolutePath(), licenseFileName);
            // Decodes with the platform default charset. Any failure, including a null licenseDir,
            // becomes LicenseException.
            return new String(Files.readAllBytes(licenseFile));
        } catch (Exception e) {
            throw new LicenseException("Unable to read the license file");
        }
    }

    /**
     * Записывает данные из памяти в файл лицензии
     */
    private static void writeLicenseFile(String licenseFileName, byte[] encLicense) {
        Path licenseFile = FileSystems.getDefault().getPath(licenseDir.getAbsolutePath(), licenseFileName);
        try {
            // Without CREATE the file must already exist; a missing file raises an IOException
            // that becomes LicenseException.
            Files.write(licenseFile, encLicense, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            throw new LicenseException("Unable to write the license file " + licenseFile.toAbsolutePath());
        }
    }

    /**
     * Загружает данные лицензии, исключение LicenseException возникает в случае:
     * - ошибка при чтении файла лицензии - поврежден файл
     */
    private static void loadLicense() {
        // The assignment happens only after decryption returns, so a failed read or decrypt leaves
        // the previous licenseInfo in place and lastLoadTime unchanged.
        licenseInfo = (LicenseInfo) CryptoUtil.decrypt(readLicenseFile("DSR IoT GM License.txt"),
                CryptoUtil.loadPublicKey(LicenseHelper.class.getResourceAsStream("/public.key")));
        lastLoadTime = new Date().getTime();
        LOG.info("License loaded, valid until " + licenseInfo.getExpireDate());
    }

    /**
     * Если файл лицензии не загружен - загружает его в память и запускает наблюдателя файла.
     * Затем выполняет следующие проверки:
     * - срок действия лицензии
     * - MAC-адреса устройства, на котором запущен сервер
     * - количество подключений не превысило лицензируемое значение
     */
    private static void checkLicense() {
        // On the first call the directory is located, the license loaded and a watcher thread
        // started. Later calls reuse licenseInfo as kept current by that watcher.
        if (licenseInfo == null) {
            locateLicenseDir();
            loadLicense();

            LicenseFileWatcher configWatcher = new LicenseFileWatcher();
            Thread t = new Thread(configWatcher, "LicenseFileWatcher");
            t.start();
        }

        // дата
        if (licenseInfo.getExpireDate() != null && licenseInfo.getExpireDate().before(new Date())) {
            throw new LicenseException("The license has expired: expiration date is " + licenseInfo.getExpireDate());
        }

        //MAC-адреса из массива
        Set<String> hardwareMacs = new HashSet(getMacAddresses());

        if (hardwareMacs.isEmpty()) {
            throw new RuntimeException("Unable to obtain the list of host MAC addresses");
        }

        //лицензированные MAC-адреса
        Set<String> licensedMacs = new HashSet();
        // The licensed value may be a single MAC or a semicolon-separated list; for example, A;B
        // yields {A, B}, and the check passes if any host MAC equals either.
        if (licenseInfo.getMacAddress().contains(";")) {
            licensedMacs.addAll(Arrays.asList(licenseInfo.getMacAddress().split(";")));
        } else {
            licensedMacs.add(licenseInfo.getMacAddress());
        }

        hardwareMacs.retainAll(licensedMacs);
        if (hardwareMacs.isEmpty()) {
            throw new LicenseException("MAC address is invalid: licensed is " + licenseInfo.getMacAddress() +
                    ", actual are " + StringUtil.toString(hardwareMacs));
        }

        //количество подключений не превысило лицензируемое значение
        if (gatewayIds!=null && gatewayIds.size() > licenseInfo.getMaxConnections()) {
            // With a limit of 5, the sixth distinct id since the last report triggers this. That
            // id stays in the map, so each later addGateway also fails until the next report
            // clears it.
            throw new LicenseException("The number of allowed connections exceeded: licensed are " + licenseInfo.getMaxConnections() +
                    ", actual are " + gatewayIds.size());
        }
    }

    /**
     * Watches the license directory for modifications and reloads the license when the license
     * file changes. The thread ends quietly on IOException or interruption, after which changes
     * are no longer picked up.
     */
    private static class LicenseFileWatcher implements Runnable {

        @Override
        public void run() {
            try {
                Path dir = Paths.get(licenseDir.getAbsolutePath());
                WatchService watchService = dir.getFileSystem().newWatchService();
                dir.register(watchService, StandardWatchEventKinds.ENTRY_MODIFY);

                while (true) {
                    WatchKey watchKey = watchService.take(); // this call is blocking until events are present

                    // poll for file system events on the WatchKey and check if license file modified
                    for (final WatchEvent<?> event : watchKey.pollEvents()) {
                        if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
                            continue;
                        }
                        // The event context is the file name relative to the watched directory,
                        // which is why it is compared against the bare name.
                        Path licenseFile = (Path) event.context();
                        if (licenseFile.toString().equals("DSR IoT GM License.txt")) {
                            //не загружаем две нотификации подряд саму измененную лицензию
                            if (new Date().getTime() - lastLoadTime > 3000) {
                                loadLicense();
                            }
                        }
                        // Resetting re-arms the key so that further events for the directory keep
                        // being queued.
                        watchKey.reset();
                    }
                }

            } catch (IOException e) {
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * Creates one client on first use and returns that same instance afterwards.
     */
    private HttpClient getHttpClient() {
        if(this.httpClient == null) {
            this.httpClient = new HttpClient();
        }

        return this.httpClient;
    }

}
