/*
 * Obtains an app access token by building a client-credentials POST, sending it asynchronously
 * through Common.send, then waiting on the result and parsing its JSON body through
 * Common.execAndParse. A failed send or a status other than 200 yields an empty Option.
 */
package com.belnoro.belnoro.queries.twitch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.vavr.control.Option;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.function.Function;

public class Auth {

    /**
     * The Void-typed function only lets building, sending and parsing compose with andThen;
     * apply(null) starts the chain.
     */
    public static Option<String> getToken() {
        Function<Void, HttpRequest> sup =  ignore -> buildAccessTokenRequest();

        return sup
                .andThen(Common::send)
                .andThen(Common.execAndParse(Auth::parseAccessToken))
                .apply(null);
    }

    // client-credentials request for an app access token
    private static HttpRequest buildAccessTokenRequest() {
        // Form-encoded body: key=value pairs joined by &.
        String tokenRequestBody = new StringBuilder()
                .append( "client_id=" ).append( "YOUR_TWITCH_CLIENT_ID" )
                .append("&client_secret=").append( "YOUR_TWITCH_CLIENT_SECRET" )
                .append("&grant_type=client_credentials")
                .toString();
        return HttpRequest
                .newBuilder()
                .uri( URI.create( Common.address("twitch_auth_url") + "/oauth2/token"))
                .POST(HttpRequest.BodyPublishers.ofString( tokenRequestBody ))
                .build();
    }

    private static Option<String> parseAccessToken( String responseBody ) {
        JsonParser parser = new JsonParser();
        JsonObject body = parser.parse(responseBody).getAsJsonObject();
        // Only access_token is read; if the field is absent, get returns null and getAsString
        // throws instead of giving none.
        return Option.of( body.get( "access_token" ).getAsString() );
    }
}
