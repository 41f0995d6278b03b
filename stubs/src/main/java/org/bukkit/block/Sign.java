/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.block;

public interface Sign extends BlockState {
    String[] getLines();

    /** Throws IndexOutOfBoundsException past the last line. */
    String getLine(int index);
}
