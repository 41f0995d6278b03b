/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockBurnEvent {
    private final Block block;

    public BlockBurnEvent(Block block, Block ignitingBlock) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
