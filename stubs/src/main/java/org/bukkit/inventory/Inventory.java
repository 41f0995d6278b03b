/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.inventory;

public interface Inventory {
    /** Null for an empty slot. */
    ItemStack[] getContents();
}
