/*
 * Drives the backend server over real HTTP: setUp starts a fresh BackendServer for each test and
 * tearDown stops it. The test requests an SMS code, registers with the code read back through
 * lastCode, requests a new code and logs in, then reads the user info with the issued token. It
 * then checks two failing requests: a wrong token answers code 999, and a malformed code gives a
 * non-zero code. The get and post helpers build every URL from baseUrl, and read requires HTTP 200
 * and parses the body as one JSON object.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

/**
 * Register by phone and SMS code, log in, read the user info with the token, and get code 999
 * with a wrong token.
 */
public class BackendServerTest {

    private static final String PHONE = "13912345678";

    private BackendServer server;

    @Before
    public void setUp() throws IOException {
        // Port 0 is passed rather than a fixed number; every request goes through
        // server.baseUrl(), so it reaches whatever port the server reports.
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        // Each test's server comes from setUp, so stopping it here keeps one test's codes and
        // users out of the next.
        server.stop();
    }

    @Test
    public void registerLoginAndUserInfo() throws IOException {
        // The code is not in this reply; it is read from the server afterwards through lastCode,
        // which is why sendCode must come first.
        assertEquals(0, get("app/v1.1/login/sendCode?mobileNum=" + PHONE).get("code").getAsInt());
        JsonObject register = post("app/v1.1/login/registerUser", "{\"mobileNum\":\"" + PHONE + "\",\"code\":\""
                + server.lastCode(PHONE) + "\",\"deviceType\":2,\"recommenCode\":\"\",\"source\":0,\"deviceNumber\":\"test\"}");
        assertEquals(0, register.get("code").getAsInt());
        int userId = register.getAsJsonObject("data").get("id").getAsInt();

        get("app/v1.1/login/sendCode?mobileNum=" + PHONE);
        JsonObject login = post("app/v1.1/login/loginapp", "{\"mobileNum\":\"" + PHONE + "\",\"code\":\""
                + server.lastCode(PHONE) + "\",\"deviceType\":2,\"deviceNumber\":\"test\"}");
        assertEquals(0, login.get("code").getAsInt());
        String token = login.getAsJsonObject("data").get("accessToken").getAsString();
        // The login reply must carry the id that registration returned, which shows both calls
        // reached the same stored user.
        assertEquals(userId, login.getAsJsonObject("data").get("id").getAsInt());

        // The token is a path segment, not a header; userId and toUserId are the same, so this
        // reads the caller's own record.
        JsonObject info = get("app/v1.1/user/getUserInfo/" + token + "?userId=" + userId + "&toUserId=" + userId);
        assertEquals(0, info.get("code").getAsInt());
        assertEquals(userId, info.getAsJsonObject("data").get("id").getAsInt());
        assertEquals(PHONE, info.getAsJsonObject("data").get("bindPhone").getAsString());
        assertNotNull(info.getAsJsonObject("data").get("guid"));

        // Appending "x" gives a token the server never issued. The failure shows only as code 999
        // in the body, because read still demands HTTP 200.
        JsonObject wrong = get("app/v1.1/user/getUserInfo/" + token + "x?userId=" + userId + "&toUserId=" + userId);
        assertEquals(999, wrong.get("code").getAsInt());
        assertNotEquals(0, post("app/v1.1/login/loginapp", "{\"mobileNum\":\"" + PHONE + "\",\"code\":\"000000x\"}")
                .get("code").getAsInt());
    }

    private JsonObject get(String path) throws IOException {
        // With no request method set, HttpURLConnection sends a GET.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        return read(conn);
    }

    private JsonObject post(String path, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return read(conn);
    }

    private static JsonObject read(HttpURLConnection conn) throws IOException {
        // Failures come back as a code field in a 200 reply; a 4xx or 5xx status would make
        // getInputStream throw instead.
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded once, after all chunks are collected, so a multi-byte UTF-8
            // character split between two reads stays whole.
            return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
        } finally {
            // The finally block releases the connection even when parsing or the status assertion
            // fails.
            conn.disconnect();
        }
    }
}
