/*
 * Turns a string into block updates. Fn.grid rasterizes the text into a boolean grid at the font
 * size, and materialGrid maps true cells to ink and false cells to background. projectTo3d then
 * places each cell at a world location oriented by the block face, and diff compares the result
 * with the previously painted map so only changed blocks produce work. The caller runs the
 * returned runnables and keeps the returned map as the next previous state.
 */
package com.belnoro.belnoro.core;

import com.belnoro.belnoro.graphics.Fn;

import io.vavr.Tuple;
import io.vavr.Tuple2;
import io.vavr.collection.List;
import io.vavr.collection.Seq;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.util.Vector;

public class Draw {
    private final static Logger log = Logger.getLogger(Draw.class.getName());

    /**
     * Builds the pipeline text → boolean grid → material grid → location map and applies it once;
     * no block is changed here and prev is only read.
     */
    public static Tuple2<Seq<Runnable>, Map<Location, Material>> getDrawFuncs(String text, int fontSize, Material ink, Material background, Location bottomLeft, BlockFace blockFace, Map<Location, Material> prev) {
        Function<String, boolean [][]> textToBooleanGrid = t -> Fn.grid(t, fontSize);
        Function<boolean [][], Material [][]> booleanToMaterialGrid = bools -> materialGrid(bools, ink, background);
        Function<Material [][], Map<Location, Material>> gridTo3d = mgrid -> projectTo3d(mgrid, bottomLeft, blockFace);
        Function<Map<Location, Material>, Seq<Tuple2<Location, Material>>> diff = cur -> diff(cur, prev);
        Function<Seq<Tuple2<Location, Material>>, Seq<Runnable>> toFuncs = x -> x.map(Draw::toFunc);
        Function<String, Map<Location, Material>> getCur =
            textToBooleanGrid.andThen(booleanToMaterialGrid)
            .andThen(gridTo3d);
        Function<Map<Location, Material>, Seq<Runnable>> getFuncs = diff.andThen(toFuncs);
        var cur = getCur.apply(text);
        var funcs = getFuncs.apply(cur);
        return Tuple.of(funcs, cur);
    }

    private static Runnable toFunc(Tuple2<Location, Material> t) {
        // Looks up the block when the runnable is created; only the setType call is deferred until
        // the runnable runs.
        Block b = t._1.getBlock();
        Material m = t._2;
        return () -> b.setType(m);
    }

    /**
     * Emits updates in three passes: locations painted before but not now become AIR, new
     * locations get their material, and shared locations appear only when their material differs.
     */
    private static Seq<Tuple2<Location, Material>> diff(Map<Location, Material> cur, Map<Location, Material> prev) {
        Seq<Tuple2<Location, Material>> result = List.empty();
        MapDiff<Location> diff = new MapDiff<>(cur, prev);

        // set to air
        for (Location key : diff.keysOnRightOnly()) {
            result = result.append(Tuple.of(key, Material.AIR));
        }

        // set
        for (Location key : diff.keysOnLeftOnly()) {
            result = result.append(Tuple.of(key, cur.get(key)));
        }

        // update
        for (Location key : diff.keysInCommon()) {
            if (cur.get(key) == prev.get(key)) continue;
            result = result.append(Tuple.of(key, cur.get(key)));
        }
        return result;
    }

    /**
     * Feeds row index x and column index y as Vector(x, y, 0). shiftUp is the column count plus
     * one and shiftLeft is half the row count; a 10x8 grid gives shiftUp 9 and shiftLeft 5. Row 0
     * must exist because its length sizes every row.
     */
    private static Map<Location, Material> projectTo3d(Material [][] grid, Location bottomLeft, BlockFace blockFace){
        Map<Location, Material> result = new HashMap<>();
        for (int x = 0; x < grid.length; x++) {
            for (int y = 0; y < grid[0].length; y++) {
                // transform
                final Vector v = transform(new Vector(x, y, 0), blockFace, grid[0].length + 1, grid.length / 2);
                Location loc = bottomLeft.clone().add(v);
                Material m = grid[x][y];
                result.put(loc, m);
            }
        }
        return result;
    }

    private static boolean inbound(Material [][] arr, int x, int y){
        return x >= 0 && x < arr.length && y >= 0 && y < arr[0].length;
    }

    /**
     * Assumes a rectangular grid with at least one row, since every row is sized and read by the
     * length of row 0.
     */
    private static Material [][] materialGrid(boolean [][] grid, Material ink, Material background) {
        Material [][] result = new Material[grid.length][grid[0].length];
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                result[i][j] = grid[i][j] ? ink : background;
            }
        }
        return result;
    }

    /**
     * Mutates p while turning it and returns a rounded copy. For SOUTH, the 180° turn about X maps
     * (x, y, 0) to (x, -y, 0) and the Y turn is 0. Adding shiftUp gives (x, shiftUp - y, 0). The
     * SOUTH direction (0, 0, 1) times shiftLeft, turned 90° about Y, becomes (shiftLeft, 0, 0). So
     * cell (0, 0) with shiftUp 9 and shiftLeft 5 lands at (-5, 9, 0).
     */
    public static Vector transform(Vector p, BlockFace blockface, int shiftUp, int shiftLeft){
        // face up so I can rotate around blockface then up, 2d manipulation
        p.rotateAroundX(angleFromSouthX(blockface));
        // then spin it
        double angle = angleFromSouth(blockface);
        p.rotateAroundY(angle);
        // then shift it up for users
        p.add(new Vector(0, shiftUp, 0));
        // then shift it left for blockface
        Vector v = BlockFace.SOUTH.getDirection().multiply(shiftLeft ).rotateAroundY(angle + Math.toRadians(90));
        p.subtract(v);
        // Rounding removes the floating residue of sin and cos, so points land on whole block
        // coordinates and equal cells produce equal Location keys for the diff.
        return round(p);
    }

    // rotate around x to be as same as the face
    private static double angleFromSouthX(BlockFace bf) {
        switch (bf) {
            case UP:
                return Math.toRadians(270);
            case DOWN:
                return Math.toRadians(0);
            case SOUTH:
            case EAST:
            case NORTH:
            case WEST:
            default:
                // Side faces, and any face not listed, turn 180° about X, which makes +y point
                // down so that column indexes count downward from shiftUp.
                return Math.toRadians(180);
        }
    }

    /**
     * Turns the text about the vertical axis to match the face; 0 for SOUTH, then 90° steps for
     * EAST, NORTH and WEST.
     */
    private static double angleFromSouth(BlockFace bf) {
        switch (bf) {
            case SOUTH:
                return Math.toRadians(0);
            case EAST:
                return Math.toRadians(90);
            case NORTH:
                return Math.toRadians(180);
            case WEST:
                return Math.toRadians(270);
            // default for UP and DOWN
            default:
                // UP, DOWN and any other face get no vertical-axis turn.
                return Math.toRadians(0);
        }
    }
    private static Vector round(Vector v) {
        return new Vector(Math.round(v.getX()), Math.round(v.getY()), Math.round(v.getZ()));
    }
}
