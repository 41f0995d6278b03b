/*
 * Searches breadth-first outward from a location through all 26 surrounding block offsets. It
 * returns the first location the predicate accepts within radius steps, or none. Each step may
 * move along any combination of axes, so the step count is the largest per-axis distance.
 */
package com.belnoro.belnoro.queries;

import io.vavr.Tuple;
import io.vavr.Tuple3;
import io.vavr.control.Option;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Logger;

import org.bukkit.Location;

public class Bfs {
    private static final Logger log = Logger.getLogger(Bfs.class.getName());

    private static final Set<Tuple3<Integer, Integer, Integer> > adjacent3d = adjacentDel();

    public static Option<Location> getClosest(Location origin, int radius, Predicate<Location> pred) {
        Queue<Location> q = new LinkedList<>();
        Set<Location> visited = new HashSet<>();
        q.add(origin);
        visited.add(origin);
        log.fine("finding Closest");
        int level = 0;
        // level <= radius lets layers 0 through radius be tested. Radius 2 tests the origin, then
        // distance 1, then distance 2, a 5x5x5 cube of 125 locations; layer 3 is queued but never
        // tested.
        while (!q.isEmpty() && level <= radius) {
            ++level;
            // Taking a snapshot of the size keeps each pass to one layer, so nearer locations are
            // tested before farther ones. Order within a layer follows HashSet iteration.
            int size = q.size();
            for (int i = 0; i < size; ++i) {
                Location cur = q.poll();
                if (pred.test(cur)) {
                    return Option.some(cur);
                }
                for (Location neighbor : neighbors(cur)) {
                    if (visited.contains(neighbor)) { continue; }
                    q.add(neighbor);
                    visited.add(neighbor);
                }
            }
        }
        log.fine("cannot find sign");
        return Option.none();
    }

    private static Set<Location> neighbors(Location cur) {
        Set<Location> result = new HashSet<>();
        for (var t : adjacent3d) {
            // Location.add changes the location in place, so cur is cloned first.
            Location tmp = cur.clone().add(t._1, t._2, t._3);
            result.add(tmp);
        }
        return result;
    }

    private static Set< Tuple3<Integer, Integer, Integer> > adjacentDel() {
        Set< Tuple3<Integer, Integer, Integer> > result = new HashSet<>();
        for (int i = -1; i <= 1; ++i) {
            for (int j = -1; j <= 1; ++j) {
                for (int k = -1; k <= 1; ++k) {
                    if (i == 0 && j == 0 && k == 0) { continue; }
                    result.add(Tuple.of(i, j, k));
                }
            }
        }
        return result;
    }
}
