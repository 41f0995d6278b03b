/*
 * Lists the command words accepted as the first sour argument. They are matched with valueOf
 * during parsing and offered by tab completion.
 */
package com.belnoro.belnoro.command;

public class Enums{
    public enum commandName {
        time,
        ram,
        ram_percentage,
        cpu_percentage,
        disk,
        disk_percentage,
        online_players,
        offline_players,
        mc_clock,
        max_players,
        sign,
        sign_rotate,

        chest,
        tps,
        count_up,
        count_down,
        tvc,
        destroy;
    }
}
