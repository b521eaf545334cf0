/*
 * Checks the HError codes APIExecutor reports for failed requests against a loopback HttpServer:
 * an HTTP 500 gives -1002 with the network text, a truncated JSON body gives -1003, a port nobody
 * listens on gives -1000, and a read timeout gives -999 with its own text. errorOf sends one
 * JsonRequest, fails on success and waits for onError. setUp gives each test a fresh server;
 * tearDown stops it and calls init with 10 and 60 again, so the timeout test's value of 1 does not
 * carry over.
 */
package com.aldelin.mobilelibrary.api;

import static com.aldelin.linkage.StandIn.await;
import static org.junit.Assert.assertEquals;

import com.aldelin.linkage.App;
import com.aldelin.linkage.api.JsonRequest;
import com.aldelin.linkage.api.response.StringResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

/**
 * How APIExecutor turns failures into HError codes and the texts the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class APIExecutorTest {

    private HttpServer http;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which base() reads back; backlog 0 means the
        // system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/status500", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        http.createContext("/notjson", exchange -> {
            // The body stops partway through a literal, so it cannot parse as JSON while the
            // status is still 200.
            byte[] body = "{\"success\":tru".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.createContext("/slow", exchange -> {
            try {
                // Answers only after 3 s, longer than the read timeout of 1 that the timeout test
                // sets.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges.
        http.stop(0);
        APIExecutor.init(null, null, 10, 60);
    }

    private HError errorOf(String url) {
        final AtomicReference<HError> error = new AtomicReference<>();
        APIExecutor.execute(new JsonRequest<>(url, StringResponse.class,
                new ResponseListener<StringResponse>() {
                    @Override
                    public void onSuccess(StringResponse response) {
                        throw new AssertionError("no success expected");
                    }

                    @Override
                    public void onError(HError e) {
                        error.set(e);
                    }
                }));
        // Polls until onError has stored the error; onSuccess throws instead, so a success fails
        // the test.
        await(() -> error.get() != null);
        return error.get();
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @Test
    public void httpStatusAndBadJsonAndNoServerMapToTheirCodes() throws Exception {
        HError status = errorOf(base() + "/status500");
        assertEquals("-1002", status.getErrorCode());
        assertEquals("当前网络不通畅，请稍后再试", status.getErrorMsg());

        assertEquals("-1003", errorOf(base() + "/notjson").getErrorCode());

        int closedPort;
        // Binding port 0 takes a free port; closing the socket at the end of the try leaves
        // nothing listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("-1000", errorOf("http://127.0.0.1:" + closedPort + "/x").getErrorCode());
    }

    @Test
    public void aReadTimeoutIsMinus999WithItsOwnText() {
        // init sets the last value to 1, then initClient builds the client this request goes
        // through.
        APIExecutor.init(null, null, 10, 1);
        APIExecutor.initClient(App.getApplication());
        HError timeout = errorOf(base() + "/slow");
        assertEquals("-999", timeout.getErrorCode());
        assertEquals("请求超时,请稍后重试", timeout.getErrorMsg());
    }
}
