/*
 * All three pages share one wrapper: it parses the JSON body, starts the reply at code 1 and msg
 * "ok", lets the page add data or put an error code, and always sends HTTP 200; any
 * RuntimeException, such as a body that is not JSON, becomes code -3.
 */
package com.mellerel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the game's account and order server (a game's server is not rebuilt), on the
 * JDK's HttpServer. It answers PluginTools' three calls from what they send, as
 * {"code", "msg", "data"}: login/verify gives an osdk_ticket for the uid and session; pay/order
 * gives a new order id; other/info gives back the account named in the Base64 params.
 */
public class AccountServer {
    private final HttpServer mServer;
    private final AtomicLong mOrders = new AtomicLong();

    /** Starts on the host and port of baseUrl, the config's server URL. */
    public AccountServer(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        // URI.getPort gives -1 when baseUrl names no port, and InetSocketAddress rejects -1, so
        // the URL must carry an explicit port.
        mServer = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        mServer.createContext("/login/verify", answer(new Answer() {
            @Override
            public JSONObject answer(JSONObject request, JSONObject result) {
                JSONObject params = JSON.parseObject(request.getString("params"));
                if (params.getString("session").isEmpty()) {
                    return result.fluentPut("code", -121).fluentPut("msg", "session missing");
                }
                String uid = request.getString("uid");
                // nameUUIDFromBytes is deterministic, so the same uid and session always get the
                // same ticket.
                String ticket = UUID.nameUUIDFromBytes((uid + ":" + params.getString("session"))
                        .getBytes(StandardCharsets.UTF_8)).toString();
                return result.fluentPut("data", new JSONObject().fluentPut("osdk_ticket", ticket)
                        .fluentPut("osdk_user_id", uid));
            }
        }));
        mServer.createContext("/pay/order", answer(new Answer() {
            @Override
            public JSONObject answer(JSONObject request, JSONObject result) {
                if (request.getIntValue("num") <= 0) {
                    return result.fluentPut("code", -140).fluentPut("msg", "amount must be positive");
                }
                return result.fluentPut("data", request.getString("game_id") + "-"
                        + System.currentTimeMillis() + "-" + mOrders.incrementAndGet());
            }
        }));
        mServer.createContext("/other/info", answer(new Answer() {
            @Override
            public JSONObject answer(JSONObject request, JSONObject result) {
                JSONObject params = JSON.parseObject(new String(
                        Base64.getDecoder().decode(request.getString("params")), StandardCharsets.UTF_8));
                if (params.getString("uid").isEmpty()) {
                    return result.fluentPut("code", -120).fluentPut("msg", "not signed in");
                }
                return result.fluentPut("data", new JSONObject().fluentPut("uid", params.getString("uid"))
                        .fluentPut("other_type", params.getString("other_type")));
            }
        }));
        mServer.start();
    }

    /** For adding more pages beside the three calls. */
    public HttpServer getHttpServer() {
        return mServer;
    }

    public void stop() {
        mServer.stop(0);
    }

    private interface Answer {
        JSONObject answer(JSONObject request, JSONObject result);
    }

    private static HttpHandler answer(final Answer answer) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject result = new JSONObject().fluentPut("code", 1).fluentPut("msg", "ok");
                try {
                    JSONObject request = JSON.parseObject(new String(
                            exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    result = answer.answer(request, result);
                } catch (RuntimeException e) {
                    result.fluentPut("code", -3).fluentPut("msg", "bad request: " + e);
                }
                byte[] body = result.toJSONString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        };
    }
}
