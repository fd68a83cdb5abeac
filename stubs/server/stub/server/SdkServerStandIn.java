/*
 * Stand-in for the two SDK servers, which can't be had here: the Qiyu server (guest sign-in, role
 * upload, billing) under /qiyu and the QCFX server (signed role report) under /qcfx. A JDK
 * HttpServer on 127.0.0.1 that takes form posts and answers {"code", "msg", "data"}. Billing
 * answers unpaid unless a test's own call to setPaid says otherwise.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServerStandIn {
    private static HttpServer server;
    private static volatile boolean paid;
    private static final Map<String, Integer> userIds = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();
    private static final AtomicInteger lastUserId = new AtomicInteger(10000);

    public static void main(String[] args) {
        start(Integer.parseInt(args[0]));
    }

    /**
     * Starts the server once; later calls do nothing.
     */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on " + port, e);
        }
        server.createContext("/", SdkServerStandIn::handle);
        server.start();
    }

    public static void setPaid(boolean paid) {
        SdkServerStandIn.paid = paid;
    }

    /**
     * The last form posted to a path, such as "/qiyu/pay".
     */
    public static Map<String, String> lastForm(String path) {
        return received.get(path);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        received.put(path, form);
        String answer;
        switch (path) {
            case "/qiyu/login":
                answer = refusal(form, false, "app_id", "device_id");
                if (answer == null) {
                    answer = login(form);
                }
                break;
            case "/qiyu/role/upload":
                answer = refusal(form, true, "server_id", "role_id", "role_name", "upload_type");
                break;
            case "/qiyu/pay":
                answer = refusal(form, true, "product_id", "order_money");
                if (answer == null) {
                    answer = paid ? result(0, "paid") : result(2, "unpaid");
                }
                break;
            case "/qcfx/role/report":
                answer = refusal(form, false, "cp_server_id", "cp_role_id", "cp_role_name", "upload_type",
                        "request_time", "ext_info", "sign");
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        if (answer == null) {
            answer = result(0, "ok");
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * One user id for each app id and device id, and a fresh token at every sign-in.
     */
    private static String login(Map<String, String> form) {
        int id = userIds.computeIfAbsent(form.get("app_id") + "|" + form.get("device_id"), key -> lastUserId.incrementAndGet());
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(String.valueOf(id), token);
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{\"userMiniId\":" + id + ",\"token\":\"" + token + "\"}}";
    }

    /**
     * The refusal for a form that lacks a field or, where a user is needed, the user's current
     * token; null when the form is accepted.
     */
    private static String refusal(Map<String, String> form, boolean needsUser, String... fields) {
        for (String field : fields) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return result(1, "missing " + field);
            }
        }
        if (needsUser && !String.valueOf(form.get("token")).equals(tokens.get(String.valueOf(form.get("user_id"))))) {
            return result(3, "invalid token");
        }
        return null;
    }

    private static String result(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
