package com.belnoro.belnoro.queries.twitch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.vavr.control.Option;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.function.Function;

public class UserId {

    /**
     * The Twitch user id of a login, or none when the request fails or the login is unknown.
     */
    public static Option<String> getUserId(String authToken, String login) {
        Function<Void, HttpRequest> sup = ignore -> buildGetUsersRequest( authToken, login );

        // This builds the request, sends it, then parses the reply; a failed send gives none
        // rather than an exception.
        return sup
                .andThen(Common::send)
                .andThen(Common.execAndParse(UserId::parseUserId))
                .apply(null);
    }

    private static HttpRequest buildGetUsersRequest( String authToken, String login ) {
        String url = Common.address("twitch_api_url") + "/helix/users?login=" + login;
        return HttpRequest
                .newBuilder()
                .header( "Client-ID", "YOUR_TWITCH_CLIENT_ID")
                .headers( "Authorization", "Bearer "+authToken ).uri(URI.create(url))
                .GET()
                .build();
    }

    /**
     * The "id" of the first entry of "data"; an empty "data" means no such login.
     */
    protected static Option<String> parseUserId( String responseBody ) {
        JsonObject body = new JsonParser().parse(responseBody).getAsJsonObject();
        var data = body.getAsJsonArray("data");
        // A body without "data", or a first entry without "id", throws here instead of giving
        // none.
        return data.size() == 0 ? Option.none() : Option.of( data.get(0).getAsJsonObject().get("id").getAsString() );
    }
}
