package com.belnoro.belnoro.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.vavr.Tuple2;
import io.vavr.collection.Seq;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.StandInWorld;

class DrawTest {
    final Location origin = new Location(new StandInWorld(), 0, 64, 0);

    Tuple2<Seq<Runnable>, Map<Location, Material>> draw(String text, Material ink, Map<Location, Material> prev) {
        var t = Draw.getDrawFuncs(text, 10, ink, Material.GLASS, origin, BlockFace.SOUTH, prev);
        // Runs the functions at once, so the world holds the drawing for the checks below.
        t._1.forEach(Runnable::run);
        return t;
    }

    @Test
    void onlyChangedBlocksAreSetAndTheRestGoesToAir() {
        var wide = draw("111", Material.STONE, new HashMap<>());
        // From an empty map every painted block needs a function. The same text again needs none,
        // and a new ink changes only the inked blocks.
        assertEquals(wide._2.size(), wide._1.size());
        assertEquals(0, draw("111", Material.STONE, wide._2)._1.size());
        long inked = wide._2.values().stream().filter(m -> m == Material.STONE).count();
        var recoloured = draw("111", Material.REDSTONE_BLOCK, wide._2);
        assertEquals(inked, recoloured._1.size());

        // Narrowing to 1 must turn each block of the wider drawing that is not in the new map into
        // air.
        var narrow = draw("1", Material.STONE, recoloured._2);
        for (Location at : wide._2.keySet()) {
            assertEquals(narrow._2.getOrDefault(at, Material.AIR), at.getBlock().getType(), at.toString());
        }
    }

    static String at(BlockFace face) {
        Vector v = Draw.transform(new Vector(1, 1, 0), face, 5, 2);
        return (int) v.getX() + "," + (int) v.getY() + "," + (int) v.getZ();
    }

    @Test
    void eachFacePutsTheWallOnItsSide() {
        assertEquals("-1,4,0", at(BlockFace.SOUTH));
        assertEquals("1,4,0", at(BlockFace.NORTH));
        assertEquals("0,4,1", at(BlockFace.EAST));
        assertEquals("0,4,-1", at(BlockFace.WEST));
        assertEquals("-1,5,-1", at(BlockFace.UP));
        assertEquals("-1,6,0", at(BlockFace.DOWN));
    }
}
