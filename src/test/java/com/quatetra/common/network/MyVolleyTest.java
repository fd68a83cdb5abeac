/*
 * Tests MyVolley's fluent request builders against servers the test itself runs on loopback. One
 * test uses a JDK HttpServer that answers a fixed JSON list; the other uses a raw ServerSocket
 * that accepts connections but never replies. Each test sends with request() and polls with
 * StartProgram.await until the Outcome listener holds a response or an error. Servers are stopped
 * and sockets closed in finally, so a failed assert leaves nothing listening.
 */
package com.quatetra.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cocos.game.HostCase;
import com.cocos.game.StartProgram;
import com.quatetra.sdk.internal.data.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MyVolley's requests against small servers of the test's own on 127.0.0.1.
 */
public class MyVolleyTest extends HostCase {

    /**
     * The fields are volatile so that whichever thread delivers the callback publishes its write
     * to the test thread polling in await.
     */
    private static class Outcome<T> extends RequestListener<T> {
        volatile T response;
        volatile VolleyError error;

        @Override
        public void onSuccess(T response) {
            this.response = response;
        }

        @Override
        public void onError(VolleyError error) {
            this.error = error;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listRequestParsesIntoAResultOfItems() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/users", exchange -> {
            // Two users in data; the asserts read the second one, with id 8 and token t8.
            byte[] body = "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"userMiniId\":7,\"token\":\"t7\"},{\"userMiniId\":8,\"token\":\"t8\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            // Passing the exact byte length sends a fixed-length body, so the client knows where
            // the response ends.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Outcome<Object> outcome = new Outcome<>();
            // Given BaseResult and User, the request parses data as a list of User; this is why
            // the response is cast to BaseResult<List<User>> below.
            MyVolley.newGsonListRequest(BaseResult.class, User.class).method(MyVolley.GET)
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/users").setListener(outcome).request();
            StartProgram.await(() -> outcome.response != null);
            List<User> users = ((BaseResult<List<User>>) outcome.response).getData();
            assertEquals(2, users.size());
            assertEquals(8, users.get(1).getUserMiniId());
            assertEquals("t8", users.get(1).getToken());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void retryLimitOfOneMakesTwoAttemptsAtASilentServer() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        List<Socket> held = new ArrayList<>();
        // The socket accepts connections but never reads or writes, so every attempt can only end
        // in a timeout.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            Thread acceptor = new Thread(() -> {
                try {
                    // accept throws once try-with-resources closes the server socket, and that
                    // ends this loop and the thread.
                    while (true) {
                        // Accepted sockets are held open, so the client never sees the connection
                        // close and must wait out its timeout. They are closed in finally.
                        held.add(silent.accept());
                        attempts.incrementAndGet();
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            acceptor.start();
            Outcome<String> outcome = new Outcome<>();
            // With a 300 ms timeout and a retry limit of 1, the first attempt and one retry each
            // time out. That gives 2 accepted connections, and the final error is a TimeoutError.
            MyVolley.newStringRequest().method(MyVolley.GET).url("http://127.0.0.1:" + silent.getLocalPort() + "/")
                    .timeoutMs(300).retryLimit(1).setListener(outcome).request();
            StartProgram.await(() -> outcome.error != null);
            assertTrue(outcome.error instanceof TimeoutError);
            assertEquals(2, attempts.get());
        } finally {
            for (Socket socket : held) {
                socket.close();
            }
        }
    }
}
