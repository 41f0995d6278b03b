/*
 * Builds suppliers that add or subtract one from the third token of the command block at a block,
 * and yield the token's previous value.
 */
package com.belnoro.belnoro.queries;

import io.vavr.control.Try;

import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Logger;

import org.bukkit.block.Block;

public class CountUpOrDown {
    private static final Logger log = Logger.getLogger(CountUpOrDown.class.getName());

    /**
     * Waits on both futures in turn. A missing command block or a non-integer token throws out of
     * this method, so the returned Try is only ever a success.
     */
    private static Try<String> common(Block block, Function<Integer, Integer> op) {
        Function<String, String> opForStrings = s -> {
            return
            op.apply( Integer.parseInt(s) ) + "";
        };
        var cb =
            CommandBlockModifier.
                getCommandBlockSync(block).
                get().get();
        String val =
            CommandBlockModifier.
                getAndSetSync(cb, 2, opForStrings).get();
        return Try.success(val);
    }

    /**
     * Nothing is read or changed until the supplier is called, and each call steps the counter
     * once more.
     */
    private static Supplier<Try<String>> commonSync(Block block, Function<Integer, Integer> op) {
        return () -> {
            return common(block, op);
        };
    }

    public static Supplier<Try<String>> countDown(Block block) {
        return commonSync(block, n -> n - 1);
    }

    public static Supplier<Try<String>> countUp(Block block) {
        return commonSync(block, n -> n + 1);
    }
}
