/*
 * Finds the nearest chest within two blocks of a block and reports the total number of items in it
 * as a string, or "0" when no chest is found.
 */
package com.belnoro.belnoro.queries;

import com.belnoro.belnoro.DelayedSync;

import io.vavr.control.Option;
import io.vavr.control.Try;

import java.util.Arrays;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;

public class ItemCountFromChest {
    private static final Logger log = Logger.getLogger(ItemCountFromChest.class.getName());

    private static final int Radius = 2;

    /**
     * Adds up stack amounts and skips empty slots, so three full stacks of 64 count as 192. For a
     * double chest, getBlockInventory covers only this half.
     */
    private static final int countChestItem(Chest c) {
        return DelayedSync.runAndGetAsync(
            () -> Arrays.stream(c.getBlockInventory().getContents()).
            filter(is -> is != null).
            map(itemStack -> itemStack.getAmount()).
            mapToInt(Integer::intValue).
            sum()).
            get();
    }

    private static final Function<Location, Integer> getItemCount =
        loc -> toChest(loc).map(ItemCountFromChest::countChestItem).getOrElse(0);

    private static final Option<Chest> toChest(Location loc) {
        // A block state that is not a chest fails the filtered future, which toOption turns into
        // none.
        return DelayedSync.runAndGetAsync(() -> loc.getBlock().getState()).
            filter(bs -> bs instanceof Chest).
            map(bs -> (Chest) bs).
            toOption();
    }

    public static Supplier<Try<String>> getSupplier(Block block) {
        Predicate<Location> isChest = loc -> toChest(loc).isDefined();
        return () -> {
            // Each tested location reads its block state, up to 125 of them at radius 2. The chest
            // that is found is read once more to count its items.
            return Bfs.getClosest(block.getLocation(), Radius, isChest).
                    map(getItemCount).
                    map(i -> Integer.toString(i)).
                    orElse(Option.some("0")).
                    toTry();
        };
    }
}
