package com.belnoro.belnoro.queries.twitch;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.vavr.control.Option;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.function.Function;

public class StreamView {

    /**
     * Yields none when the request fails or the status is not 200; parse errors in the body are
     * thrown, not mapped to none.
     */
    public static Option<String> getStreamView(String authToken, String id) {
        Function<Void, HttpRequest> sup = ignore -> buildGetStreamsRequest( authToken, id );

        return sup
                .andThen(Common::send)
                .andThen(Common.execAndParse(StreamView::parseStreamView))
                .apply(null);
    }

    private static HttpRequest buildGetStreamsRequest( String authToken, String userId ) {
        // The id is appended as given, with no URL encoding.
        String url = Common.address("twitch_api_url") + "/helix/streams?user_id="+userId;
        return HttpRequest
                .newBuilder()
                .header( "Client-ID", "YOUR_TWITCH_CLIENT_ID")
                .headers( "Authorization", "Bearer "+authToken ).uri(URI.create(url))
                .GET()
                .build();

    }

    /* The stream query response holds a "data" array; the viewer count is read
       from the "viewer_count" field of its first entry.
    * */

    protected static Option<String> parseStreamView( String responseBody ) {
        Stream s = parseStream( responseBody );
        // No stream, or a negative count, is treated as no value; zero is kept.
        if( s != null && s.viewer_count >= 0 ){ return Option.of( Integer.toString( s.viewer_count ) ); }
        else{ return Option.none(); }
    }

    /**
     * Null when "data" is empty, as it is for a channel that is not live; throws when it is missing.
     */
    protected static Stream parseStream(String responseBody) {
        JsonParser parser = new JsonParser();
        JsonObject body = parser.parse(responseBody).getAsJsonObject();
        JsonArray data = body.getAsJsonArray("data");
        if (data.size() == 0) { return null; }
        JsonObject first = data.get(0).getAsJsonObject();
        return new Gson().fromJson( first, Stream.class);
    }

    static class Stream {
        // target type that Gson fills from the stream JSON
        int viewer_count;

        public int getViewer_count() {
            return viewer_count;
        }

        public void setViewer_count(int viewer_count) {
            this.viewer_count = viewer_count;
        }
    }



}
