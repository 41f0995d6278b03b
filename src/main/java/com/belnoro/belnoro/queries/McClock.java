/*
 * Renders a world's time of day as a clock string.
 */
package com.belnoro.belnoro.queries;

import io.vavr.control.Try;

import java.util.function.Function;
import java.util.function.Supplier;

import org.bukkit.block.Block;

public class McClock {
    private static long sixHours = 6 * 60 * 60 * 1000;

    private static Function<Long, Long> ticksToMilliSec =
        t -> t * 60 * 60;

    private static Function<Long, Long> offSet =
        t -> t + sixHours;

    protected static final Function<Long, String> render =
        ticksToMilliSec.andThen(offSet).andThen(TimeNow::humanReadableTime);

    public static Supplier<Try<String>> supplier(Block b) {
        return () -> Try.success(
            render.apply( b.getLocation().getWorld().getTime() ));
    }
}
