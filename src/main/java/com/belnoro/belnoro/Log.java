/*
 * Forwards info and fine messages to the logger of Main.plugin, which must already be set.
 */
package com.belnoro.belnoro;

public class Log {
    public static void info(String msg){
        Main.plugin.getLogger().info(msg);
    }
    public static void fine(String msg){
        Main.plugin.getLogger().fine(msg);
    }
}
