/*
 * Three suppliers report, as strings, the number of players online, the length of the server's
 * offline player list and the configured maximum player count.
 */
package com.belnoro.belnoro.queries;

import io.vavr.control.Try;

import java.util.function.Supplier;

import org.bukkit.Bukkit;

public class Players {
    public static Supplier<Try<String>> onlinePlayerSupplier =
        () -> Try.success(Bukkit.getServer().getOnlinePlayers().size() + "");

    public static Supplier<Try<String>> offlinePlayerSupplier =
        () -> Try.success(Bukkit.getServer().getOfflinePlayers().length + "");

    public static Supplier<Try<String>> maxPlayerSupplier =
        () -> Try.success(Bukkit.getServer().getMaxPlayers() + "");
}
