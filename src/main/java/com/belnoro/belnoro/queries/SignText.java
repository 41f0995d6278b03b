/*
 * Finds the nearest sign within two blocks of a block and returns its lines joined by newlines, or
 * "?" when no sign is found.
 */
package com.belnoro.belnoro.queries;

import com.belnoro.belnoro.DelayedSync;

import io.vavr.control.Option;
import io.vavr.control.Try;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;

public class SignText {
    private static final Logger log = Logger.getLogger(SignText.class.getName());

    private static final int Radius = 2;

    private static final Function<Location, String> getText =
        loc -> toSign(loc).map(si -> String.join("\n", si.getLines())).get();

    /**
     * Also used by SignTextRotation to find and read signs.
     */
    protected static final Option<Sign> toSign(Location loc) {
        return DelayedSync.runAndGetAsync(() -> loc.getBlock().getState()).
            filter(bs -> bs instanceof Sign).
            map(bs -> (Sign) bs).
            toOption();
    }

    public static Supplier<Try<String>> getSupplier(Block block) {
        Predicate<Location> isSign = loc -> toSign(loc).isDefined();
        return () -> {
            return Bfs.getClosest(block.getLocation(), Radius, isSign).
                    map(getText).
                    orElse(Option.some("?")).
                    toTry();
        };
    }
}
