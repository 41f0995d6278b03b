/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.command;

import org.bukkit.block.Block;

public interface BlockCommandSender extends CommandSender {
    Block getBlock();
}
