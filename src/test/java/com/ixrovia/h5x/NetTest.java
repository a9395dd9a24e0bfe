/*
 * Runs Net.XMLHttpRequest_send against a local HTTP server on a free port. It checks that the
 * method, headers and body are sent, and that the status, status text and response body come back.
 * It also checks that a connection failure is answered rather than thrown. The server is rebuilt
 * for each test and stopped afterwards, and Page.reply waits because the answer may come from
 * another thread.
 */
package com.ixrovia.h5x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the method, the X-Token header and the body.
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The response is the method, the X-Token header and the body joined by spaces. A
            // missing header prints as null, so a PUT without headers echoes PUT null b=2.
            byte[] out = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Token") + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            // A status other than 200 shows that status and statusText are taken from the response
            // itself.
            exchange.sendResponseHeaders(201, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndPostCarryHeadersAndBodyAndAnswerStatusAndText() throws Exception {
        Page page = new Page();
        JSONObject headers = new JSONObject().put("X-Token", "t1");
        // No method is given, so the request is expected to go as GET. Its body is empty, which
        // leaves a trailing space in the echo.
        page.call("Net.XMLHttpRequest_send", new JSONObject().put("url", base + "/echo").put("headers", headers), "cb_1");
        page.call("Net.XMLHttpRequest_send", new JSONObject().put("url", base + "/echo").put("method", "POST")
                .put("headers", headers).put("data", "a=1"), "cb_2");

        JSONObject get = (JSONObject) page.reply("cb_1");
        assertEquals(201, get.getInt("status"));
        assertEquals("Created", get.getString("statusText"));
        assertEquals("GET t1 ", get.getString("responseText"));
        assertEquals("POST t1 a=1", ((JSONObject) page.reply("cb_2")).getString("responseText"));
        page.call("Net.XMLHttpRequest_send", new JSONObject().put("url", base + "/echo").put("method", "PUT").put("data", "b=2"), "cb_3");
        assertEquals("PUT null b=2", ((JSONObject) page.reply("cb_3")).getString("responseText"));
    }

    @Test
    public void aRefusedConnectionAnswersMinusOneAndTheError() throws Exception {
        int port;
        // A socket is opened and closed on port 0 to get a port that is then most likely unused,
        // so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Page page = new Page();
        page.call("Net.XMLHttpRequest_send", new JSONObject().put("url", "http://127.0.0.1:" + port + "/"), "cb_1");

        JSONObject reply = (JSONObject) page.reply("cb_1");
        assertEquals(-1, reply.getInt("status"));
        assertNotNull(reply.getString("statusText"));
    }
}
