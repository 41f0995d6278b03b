/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/** The server reads the executor and the tab completer that the plug-in sets. */
public final class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    protected PluginCommand(String name, Plugin owner) {
        super(name);
    }

    /**
     * A null executor stays null here. Bukkit falls back to the owning plug-in.
     */
    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }
}
