// Stand-in for a running ESS environment (web or app server), as far as util/MrcCacheUtil talks to it:
// POST <base>/login issues a token for the one account and password it was started with, and
// POST <base>/api/cache/reload-cache/v1 reloads nothing but answers with a msg, for a request carrying such a token.
// A plain JDK HTTP server; the real servers cannot be reached here.
package com.jaldelor.ess.server;

import com.alibaba.fastjson.JSONObject;
import com.jaldelor.ess.service.util.util.MrcCacheUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class EssServerStandIn {

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private final String account;

    private final String password;

    public EssServerStandIn(String account, String password) {
        this.account = account;
        this.password = password;
    }

    /** Usage: EssServerStandIn [port [account password]]; base URL http://localhost:port/ess */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        EssServerStandIn standIn = args.length > 2 ? new EssServerStandIn(args[1], args[2])
                : new EssServerStandIn(MrcCacheUtil.USER_ACCOUNT, MrcCacheUtil.USER_PASSWORD);
        HttpServer server = standIn.start(port);
        System.out.println("ESS stand-in on http://localhost:" + server.getAddress().getPort() + "/ess");
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/ess/login", this::login);
        server.createContext("/ess/api/cache/reload-cache/v1", this::reload);
        server.start();
        return server;
    }

    private void login(HttpExchange exchange) throws IOException {
        JSONObject formData = formData(exchange);
        if (!account.equals(formData.getString("user_account")) || !password.equals(formData.getString("user_pwd"))) {
            answer(exchange, 401, "401", "wrong account or password", null);
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JSONObject data = new JSONObject();
        data.put("token", token);
        answer(exchange, 200, "200", "signed in", data);
    }

    private void reload(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || !tokens.contains(token)) {
            answer(exchange, 401, "401", "no signed-in user", null);
            return;
        }
        answer(exchange, 200, "200", "cache reloaded", null);
    }

    private static JSONObject formData(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && "formData".equals(URLDecoder.decode(keyValue[0], "UTF-8"))) {
                return JSONObject.parseObject(URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        return new JSONObject();
    }

    private static void answer(HttpExchange exchange, int status, String code, String msg, Object data) throws IOException {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        result.put("data", data);
        result.put("status", status == 200 ? "success" : "error");
        byte[] bytes = result.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
