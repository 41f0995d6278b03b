/*
 * Holds the context of one block's drawing state machine: the text, font size, anchor location,
 * facing, materials, the last painted block map, the last accepted timer timestamp and the text
 * query. Every with-method compares its argument with the current field using ==. It returns this
 * instance when they are the same, and otherwise builds a new Ctx through the full constructor
 * without changing the original. Callers must therefore keep the returned object, as the machine
 * actions in MachineFactory do.
 */
package com.belnoro.belnoro.core;

import com.belnoro.belnoro.xstate.Context;

import io.vavr.control.Try;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Ctx implements Context {
    /**
     * Keeps the field initializers: text "Undefined", a 1x1 grid, an empty grid3d, coal
     * background, redstone ink and lastTimerTs 0. It leaves fontSize at 0 and the location, facing
     * and query null until the first accepted TIMER fills them.
     */
    public Ctx() {}

    @Override
    public String toString() {
        return "Ctx(" +
            "text=" + text +
            ", fontSize=" + fontSize +
            ", bottomLeft=" + bottomLeft +
            ", blockface=" + blockface +
            ", backgroundMaterial=" + backgroundMaterial +
            ", inkMaterial=" + inkMaterial +
            ", lastTimerTs=" + lastTimerTs +
            ", query=" + query +
            ")";
    }

    String text = "Undefined";
    int fontSize;
    Location bottomLeft;
    BlockFace blockface;
    public Ctx withText(String text) {
        // Compares string references, so an equal text held in a different String object still
        // produces a new Ctx.
        return this.text == text ? this : new Ctx(text, fontSize, bottomLeft, blockface, grid, grid3d, backgroundMaterial, inkMaterial, lastTimerTs, query);
    }
    public Ctx withFontSize(int fontSize) {
        return this.fontSize == fontSize ? this : new Ctx(text, fontSize, bottomLeft, blockface, grid, grid3d, backgroundMaterial, inkMaterial, lastTimerTs, query);
    }
    public Ctx withBottomLeft(Location bottomLeft) {
        return this.bottomLeft == bottomLeft ? this : new Ctx(text, fontSize, bottomLeft, blockface, grid, grid3d, backgroundMaterial, inkMaterial, lastTimerTs, query);
    }
    public Ctx withBlockface(BlockFace blockface) {
        return this.blockface == blockface ? this : new Ctx(text, fontSize, bottomLeft, blockface, grid, grid3d, backgroundMaterial, inkMaterial, lastTimerTs, query);
    }

    Material [][] grid = new Material[1][1];
    public Ctx withGrid(Material [][] grid) {
        return this.grid == grid ? this : new Ctx(text, fontSize, bottomLeft, blockface, grid, grid3d, backgroundMaterial, inkMaterial, lastTimerTs, query);
    }

    /**
     * Maps each world location painted by the last draw to its material; Draw diffs the next frame
     * against it, and because it starts empty the first draw places every block.
     */
    Map<Location, Material> grid3d = new HashMap<>();
    public Ctx withGrid3d(Map<Location, Material> grid3d) {
        return this.grid3d == grid3d ? this : new Ctx(text, fontSize, bottomLeft, blockface, grid, grid3d, backgroundMaterial, inkMaterial, lastTimerTs, query);
    }

    Material backgroundMaterial = Material.COAL_BLOCK;
    public Ctx withBackgroundMaterial(Material backgroundMaterial) {
        return this.backgroundMaterial == backgroundMaterial ? this : new Ctx(text, fontSize, bottomLeft, blockface, grid, grid3d, backgroundMaterial, inkMaterial, lastTimerTs, query);
    }

    Material inkMaterial = Material.REDSTONE_BLOCK;
    public Ctx withInkMaterial(Material inkMaterial) {
        return this.inkMaterial == inkMaterial ? this : new Ctx(text, fontSize, bottomLeft, blockface, grid, grid3d, backgroundMaterial, inkMaterial, lastTimerTs, query);
    }

    /**
     * Timestamp of the last accepted TIMER event; the acceptTimer guard in MachineFactory needs a
     * new timestamp at least 50 above it.
     */
    Long lastTimerTs = 0L;
    public Ctx withLastTimerTs(Long lastTimerTs) {
        return this.lastTimerTs == lastTimerTs ? this : new Ctx(text, fontSize, bottomLeft, blockface, grid, grid3d, backgroundMaterial, inkMaterial, lastTimerTs, query);
    }

    /**
     * Produces the text to render; it is called in the QUERYING state and may report failure
     * through the returned Try.
     */
    Supplier<Try<String>> query;
    public Ctx withQuery(Supplier<Try<String>> query) {
        return this.query == query ? this : new Ctx(text, fontSize, bottomLeft, blockface, grid, grid3d, backgroundMaterial, inkMaterial, lastTimerTs, query);
    }

    /**
     * Stores each argument by reference, so arrays and maps passed in are shared with whoever
     * passed them rather than copied.
     */
    public Ctx(String text, int fontSize, Location bottomLeft, BlockFace blockface, Material[][] grid,
            Map<Location, Material> grid3d, Material backgroundMaterial, Material inkMaterial, Long lastTimerTs,
            Supplier<Try<String>> query) {
        this.text = text;
        this.fontSize = fontSize;
        this.bottomLeft = bottomLeft;
        this.blockface = blockface;
        this.grid = grid;
        this.grid3d = grid3d;
        this.backgroundMaterial = backgroundMaterial;
        this.inkMaterial = inkMaterial;
        this.lastTimerTs = lastTimerTs;
        this.query = query;
    }
}
