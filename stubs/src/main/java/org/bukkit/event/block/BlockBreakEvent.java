/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent {
    private final Block block;

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
