/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

public interface BlockState {
    BlockData getBlockData();

    boolean update();
}
