/*
 * Produces a block's viewer count by chaining four Option steps with vavr For: the block's second
 * command, an app token, UserId.getUserId with that token and command, then the stream's viewer
 * count. Any empty step ends the chain, and toTry turns that into a failed Try. Results are cached
 * per block for 30 seconds, so supplier calls within that window reuse the stored Try without new
 * requests.
 */
package com.belnoro.belnoro.queries.twitch;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.belnoro.belnoro.queries.CommandBlockModifier;

import io.vavr.API;
import io.vavr.control.Try;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.bukkit.block.Block;

public class Twitch {

    public static Supplier<Try<String>> getSupplier(Block b) {
        return () -> {
            // getUnchecked loads on a miss and blocks the caller while the HTTP chain runs.
            return cache.getUnchecked(b);
        };
    }

    /**
     * Entries expire 30 seconds after being written, failed Try values included, and are then
     * reloaded on the next lookup.
     */
    private static LoadingCache<Block, Try<String>> cache = CacheBuilder.newBuilder()
            .expireAfterWrite(30, TimeUnit.SECONDS)
            .build(
                    new CacheLoader<Block, Try<String>>() {
                        @Override
                        public Try<String> load(Block key) {
                            return Twitch.getViewCount(key);
                        }
                    });


    private static Try<String> getViewCount(Block block) {
        return API.For(CommandBlockModifier.getSecondCommand(block),
                cmd -> API.For(Auth.getToken(),
                        token -> API.For(UserId.getUserId(token, cmd),
                                id -> API.For(
                                        StreamView.getStreamView(token, id)
                                ).yield()
                        )
                )
        ).toTry();
    }
}
