/*
 * Stand-in for the Twitch token and Helix endpoints (see README), on loopback.
 * Start: java -cp stubs/target/<jar> standin.TwitchStandIn PORT LOGIN=VIEWERS ...  (LOGIN= is not live)
 * Ids are given out in order from the LOGIN list, starting at 1.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves loopback imitations of the Twitch client-credentials token endpoint and the Helix users
 * and streams endpoints, answering from the logins and viewer counts given to main.
 */
public class TwitchStandIn {
    private final Map<String, String> idsByLogin = new LinkedHashMap<>();
    private final Map<String, String> viewersById = new LinkedHashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        TwitchStandIn twitch = new TwitchStandIn();
        for (int i = 1; i < args.length; i++) {
            String[] loginViewers = args[i].split("=", 2);
            String id = Integer.toString(i);
            twitch.idsByLogin.put(loginViewers[0], id);
            twitch.viewersById.put(id, loginViewers[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/oauth2/token", twitch::token);
        server.createContext("/helix/users", exchange -> twitch.helix(exchange, "login"));
        server.createContext("/helix/streams", exchange -> twitch.helix(exchange, "user_id"));
        server.start();
        System.out.println("Twitch stand-in listening on " + server.getAddress());
    }

    private void token(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Unlike Twitch, client_id and client_secret are not checked here, and the reply carries
        // no expires_in, so tokens issued here never expire.
        if (!exchange.getRequestMethod().equals("POST") || !form.contains("grant_type=client_credentials")) {
            reply(exchange, 400, "{\"message\":\"invalid grant\"}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        body.addProperty("token_type", "bearer");
        reply(exchange, 200, body.toString());
    }

    private void helix(HttpExchange exchange, String parameter) throws IOException {
        String bearer = exchange.getRequestHeaders().getFirst("Authorization");
        // Any Client-ID value passes here, whereas Twitch also requires it to match the client the
        // token was issued to.
        if (exchange.getRequestHeaders().getFirst("Client-ID") == null || bearer == null
                || !tokens.contains(bearer.replaceFirst("^Bearer ", ""))) {
            reply(exchange, 401, "{\"message\":\"invalid token\"}");
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        // Only one query value is read, and only when its parameter comes first, whereas Helix
        // accepts several logins or user ids in one request.
        String value = query == null || !query.startsWith(parameter + "=") ? ""
                : URLDecoder.decode(query.substring(parameter.length() + 1), StandardCharsets.UTF_8);
        JsonArray data = new JsonArray();
        JsonObject entry = new JsonObject();
        if (parameter.equals("login") && idsByLogin.containsKey(value)) {
            entry.addProperty("id", idsByLogin.get(value));
            entry.addProperty("login", value);
            data.add(entry);
        }
        String viewers = viewersById.getOrDefault(value, "");
        if (parameter.equals("user_id") && !viewers.isEmpty()) {
            entry.addProperty("user_id", value);
            entry.addProperty("viewer_count", Integer.parseInt(viewers));
            data.add(entry);
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        reply(exchange, 200, body.toString());
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
