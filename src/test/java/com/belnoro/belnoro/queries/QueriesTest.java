/*
 * Tests query helpers without a server: Bfs's nearest-match search around a location, the percent
 * and integer formats, and McClock's tick-to-clock rendering.
 */
package com.belnoro.belnoro.queries;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.vavr.control.Option;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

import standin.StandInWorld;

class QueriesTest {
    final World world = new StandInWorld();
    final Location origin = new Location(world, 0, 64, 0);

    @Test
    void bfsFindsTheNearestWithinTheRadiusOnly() {
        Set<Location> marked = Set.of(new Location(world, 2, 64, 0), new Location(world, 1, 65, -1));
        // The origin counts as its own match, and a match 3 blocks along x lies outside radius 2,
        // giving none.
        assertEquals(Option.some(new Location(world, 1, 65, -1)), Bfs.getClosest(origin, 2, marked::contains));
        assertEquals(Option.some(origin), Bfs.getClosest(origin, 2, origin::equals));
        assertEquals(Option.none(), Bfs.getClosest(origin, 2, new Location(world, 3, 64, 0)::equals));
    }

    @Test
    void formats() {
        assertEquals("05.0%", FormatHelper.toPercent.apply(0.05));
        assertEquals("25.3%", FormatHelper.toPercent.apply(0.253));
        assertEquals("4096", FormatHelper.toInteger.apply(4096L));
    }

    @Test
    void mcClockStartsAtSixInTheMorning() {
        // Tick 0 is 06:00 and each 1000 ticks is one hour, so 6000 is noon, 18000 is midnight and
        // 23999 is the last minute before 06:00.
        assertEquals("06:00", McClock.render.apply(0L));
        assertEquals("12:00", McClock.render.apply(6000L));
        assertEquals("00:00", McClock.render.apply(18000L));
        assertEquals("05:59", McClock.render.apply(23999L));
    }
}
