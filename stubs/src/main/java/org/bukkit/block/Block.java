/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Material getType();

    void setType(Material type);

    Location getLocation();

    BlockState getState();
}
