/*
 * Tests Twitch response parsing and Common.execAndParse without network access.
 */
package com.belnoro.belnoro.queries.twitch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.vavr.concurrent.Future;
import io.vavr.control.Option;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class TwitchTest {
    @Test
    void parsesViewersAndUserIds() {
        // The viewer count comes back as text. A negative count and an empty data array both give
        // none.
        assertEquals(Option.some("7"), StreamView.parseStreamView("{\"data\":[{\"user_id\":\"1\",\"viewer_count\":7}]}"));
        assertEquals(Option.none(), StreamView.parseStreamView("{\"data\":[{\"viewer_count\":-1}]}"));
        assertEquals(Option.none(), StreamView.parseStreamView("{\"data\":[]}"));
        assertEquals(Option.some("12"), UserId.parseUserId("{\"data\":[{\"id\":\"12\",\"login\":\"alice\"}]}"));
        assertEquals(Option.none(), UserId.parseUserId("{\"data\":[]}"));
    }

    @Test
    void aFailedRequestGivesNone() {
        // A failed request future becomes none instead of an error.
        assertEquals(Option.none(), Common.execAndParse(Option::some).apply(Future.failed(new IOException("refused"))));
    }
}
