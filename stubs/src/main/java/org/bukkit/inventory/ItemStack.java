/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final int amount;

    public ItemStack(Material type, int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
