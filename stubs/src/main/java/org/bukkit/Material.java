/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, GLASS, REDSTONE_BLOCK, COAL_BLOCK, COMMAND_BLOCK, CHEST, OAK_SIGN, STONE, DIAMOND;

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isBlock() {
        return this != DIAMOND;
    }

    /** "minecraft:glass", "glass" and "GLASS" all give GLASS; an unknown name gives null. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT);
        // Unlike Bukkit, spaces are not turned into underscores.
        key = key.startsWith("MINECRAFT:") ? key.substring("MINECRAFT:".length()) : key;
        for (Material m : values()) {
            if (m.name().equals(key)) {
                return m;
            }
        }
        return null;
    }
}
