/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.block;

public interface CommandBlock extends BlockState {
    String getCommand();

    void setCommand(String command);
}
