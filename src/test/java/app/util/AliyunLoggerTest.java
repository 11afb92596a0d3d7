/*
 * Starts an in-process HTTP server on a free local port and points App.lastRequestId at its /logs
 * path, so uploads from AliyunLogger arrive in the received list. Each test signs in or adds logs,
 * which queue in App.pendingUploadData, then drives an upload. The tests check that a successful
 * upload clears the queue to null and a failed one keeps it. The server's status and body are
 * volatile fields that the tests change between uploads and that the handler reads on the server
 * thread. Static App fields are reset after each test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prisavan.AccountJobTestBase;
import com.prisavan.App;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The app's request log and its upload to the log service (App.lastRequestId, from the start-up config). */
public class AliyunLoggerTest extends AccountJobTestBase {
    private HttpServer logService;
    /**
     * Copy-on-write because the server thread appends while the test thread reads.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private volatile String answer = "{}";

    @Before
    public void startLogService() throws Exception {
        // Port 0 asks the OS for a free port, which is read back when the URL is built.
        logService = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        logService.createContext("/logs", ex -> {
            received.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // -1 tells HttpServer there is no body, which is what an empty answer sends.
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        logService.start();
        App.pendingUploadData = null;  // a new process has no logs yet
        App.lastRequestId = "http://127.0.0.1:" + logService.getAddress().getPort() + "/logs";
    }

    @After
    public void stopLogService() {
        logService.stop(0);
        // Restores the static flags the tests change, so later tests start from the defaults.
        App.isPushEnabled = false;
        App.lastRequestId = "";
    }

    @Test
    public void requestsAreLoggedAndUploadedOnTheTimer() throws Exception {
        // Set before signIn, after which the login request's log is expected in the queue.
        App.isPushEnabled = true;
        signIn("13800000001", "123456");
        JSONObject login = null;
        for (int i = 0; i < App.pendingUploadData.length(); i++) {
            JSONObject log = App.pendingUploadData.getJSONObject(i);
            // The last entry whose path ends with the login endpoint wins; if none matches, login
            // stays null and the next assertion fails.
            if (log.optString("path").endsWith("/userInfo/applogin")) login = log;
        }
        assertEquals("INFO", login.getString("Level"));
        assertEquals("official", login.getString("Market"));
        assertEquals("PassWordLoginActivity", login.getString("AppPageName"));
        assertEquals("0", login.getString("statusCode"));
        assertEquals("PE", login.getString("apiStage"));
        // The count is taken before the timer runs, so the test can check that the upload carries
        // every queued log.
        int pending = App.pendingUploadData.length();

        App.getAppInstance().uploadInterval = 1;
        App.getAppInstance().startUploadTimer();
        // Waits at most 60 × 50 ms, 3 seconds, for the queue to be cleared.
        for (int t = 0; t < 60 && App.pendingUploadData != null; t++) settle(50);
        App.getAppInstance().stopUploadTimer();
        assertNull(App.pendingUploadData);
        // The first request body is a JSON object whose __logs__ array holds the queued logs.
        JSONArray sent = new JSONObject(received.get(0)).getJSONArray("__logs__");
        assertEquals(pending, sent.length());
    }

    @Test
    public void failedUploadKeepsTheLogsAndAnEmptyAnswerCountsAsSent() throws Exception {
        AliyunLogger.addLog(app, "ERROR", "ErrorLog", "SetUpActivity", "0", "/setting/logout", "{}", "0", "timeout",
                "timeout", "1", "2", null, "3", "【设置】退出登录");
        // This entry must not carry an AppPageStayTime key.
        assertFalse(App.pendingUploadData.getJSONObject(0).has("AppPageStayTime"));

        // A 500 reply still reaches the server, but the one log stays queued.
        status = 500;
        AliyunLogger.uploadLogs(App.pendingUploadData);
        settle(1000);
        assertEquals(1, received.size());
        assertEquals(1, App.pendingUploadData.length());

        status = 200;
        // An empty 200 body, sent with no length, counts as success and clears the queue to null.
        answer = "";
        AliyunLogger.uploadLogs(App.pendingUploadData);
        settle(1000);
        assertEquals(2, received.size());
        assertNull(App.pendingUploadData);

        String base = App.apiBaseUrl;
        // apiStage follows the API base URL: a test host yields "TEST", while the default gave
        // "PE"; the finally block restores the URL for other tests.
        App.apiBaseUrl = "http://test.api-host.example:8091";
        try {
            assertEquals("TEST", AliyunLogger.buildLogObject(app, "INFO", "PageView", "MainActivity", "4", "", "", "", "", "",
                    "", "", "", "", "").getString("apiStage"));
        } finally {
            App.apiBaseUrl = base;
        }
        // Even the failed upload was sent in a __logs__ envelope.
        assertTrue(received.get(0).contains("\"__logs__\""));
    }
}
