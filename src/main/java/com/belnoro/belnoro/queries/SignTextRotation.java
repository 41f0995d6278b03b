/*
 * Shows one sign line at a time, cycling through four. Each call reads the third token of the
 * command block at the block as the line number and stores that number plus one, modulo 4. It then
 * returns that line of the nearest sign within two blocks, centred to the sign's longest line.
 */
package com.belnoro.belnoro.queries;

import com.belnoro.belnoro.graphics.Fn;

import io.vavr.collection.Stream;
import io.vavr.concurrent.Future;
import io.vavr.control.Option;
import io.vavr.control.Try;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;

public class SignTextRotation {
    private static final Logger log = Logger.getLogger(SignTextRotation.class.getName());

    private static final int Radius = 2;

    private static final int maxWidth(Sign sign) {
        return Stream.of(sign.getLines()).map(String::length).max().getOrElse(0);
    }

    private static String paddingRight(String s, int max) {
        var sb = new StringBuilder();
        sb.append(s);
        for (int i = 0; i < max - s.length(); i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    private static final String getTextFromLine(Location loc, int lineNum) {
        var sign = SignText.toSign(loc).get();
        // An index the sign lacks reads as a single space instead of failing.
        String line = Try.of(() -> sign.getLine(lineNum)).getOrElse(" ");
        return Fn.paddingLeftRight(line, maxWidth(sign));
    }

    private static Try<String> getTextAndUpdateCb(Block block) {
        int lineNum =
            CommandBlockModifier.
                getCommandBlockSync(block).
                getOrElse(Option.none()).
                map(
                    cb ->
                        CommandBlockModifier.
                            getAndSetSync(cb, 2, incMod4)).
                getOrElse( Future.of(() -> "0") ).map(s -> Integer.parseInt(s)).getOrElse(0);

        Predicate<Location> isSign = loc -> SignText.toSign(loc).isDefined();
        Function<Location, String> getText = loc -> getTextFromLine(loc, lineNum);

        return
            Bfs.getClosest(block.getLocation(), Radius, isSign).
                map(getText).
                filter( s -> !s.isEmpty() ).
                orElse(Option.some("?")).
                toTry();
        }

    private static Function<String, String> incMod4 = s -> Integer.toString((Integer.parseInt(s) + 1) % 4);

    public static Supplier<Try<String>> getSupplier(Block block) {
        return () -> getTextAndUpdateCb(block);
    }
}
