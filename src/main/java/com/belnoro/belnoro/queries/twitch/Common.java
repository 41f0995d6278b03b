/*
 * Shared HTTP helpers for the Twitch queries: address reads a base URL from the plugin config, and
 * send runs a blocking HttpClient call inside a vavr Future. execAndParse turns a parser into a
 * function that waits for that Future and parses only a 200 response body, so callers chain send
 * and then execAndParse with andThen.
 */
package com.belnoro.belnoro.queries.twitch;

import com.belnoro.belnoro.Main;

import io.vavr.concurrent.Future;
import io.vavr.control.Option;

import java.net.HttpURLConnection;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.Function;

import org.bukkit.plugin.java.JavaPlugin;

public class Common {

    // global common stuff (to be used by Auth and stream view count queries )

    /**
     * The Twitch address that a config.yml setting holds, such as twitch_api_url.
     */
    public static String address(String setting) {
        return ((JavaPlugin) Main.plugin).getConfig().getString(setting);
    }

    public static Future<HttpResponse<String>> send(HttpRequest request) {
        // The blocking send runs on the Future's thread, and an exception it throws becomes a
        // failed Future.
        return Future.of(() -> HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()));
    }

    /**
     * Named function types let a parser and the wait-and-parse step be passed and composed.
     */
    public interface ExecAndParse extends Function<Future<HttpResponse<String>>, Option<String>> {
    }

    public interface ParserFunc extends Function<String, Option<String>> {
    }

    public static ExecAndParse execAndParse(ParserFunc parser) {
        return resp -> execAndParseCore(resp, parser);
    }

    private static Option<String> execAndParseCore(Future<HttpResponse<String>> resp,ParserFunc parser ) {
        // await blocks until the request finishes; failure is checked first so get() is only
        // reached on success, and any other status, such as 401, gives none.
        if (!resp.await().isFailure() && resp.get().statusCode() == HttpURLConnection.HTTP_OK) {
            return parser.apply(resp.get().body());
        } else {
            return Option.none();
        }
    }

}
