/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    long getTime();

    Block getBlockAt(int x, int y, int z);
}
