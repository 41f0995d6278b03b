/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.block.data;

/** toString reads like minecraft:command_block[facing=south]. */
public interface BlockData {
}
