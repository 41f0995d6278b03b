/*
 * Routes timer and destroy signals from blocks to a per-block state machine Interpreter. Each one
 * is stored under a string key built from the block's location, type and block data. sendTick
 * creates the interpreter on a block's first tick and sends it a TIMER event built by cook, while
 * sendDestroy drops it. A single lazily created instance holds the map.
 */
package com.belnoro.belnoro.core;

import com.google.common.collect.ImmutableMap;
import com.belnoro.belnoro.command.TimerEventRecipe;
import com.belnoro.belnoro.xstate.Event;
import com.belnoro.belnoro.xstate.Interpreter;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.data.Directional;

public class InterpreterRouter {
    private final static Logger log = Logger.getLogger(InterpreterRouter.class.getName());

    /**
     * Because the key includes the block data, a change to that data, such as a new facing, yields
     * a new key and a fresh interpreter while the old entry stays.
     */
    private Map<String, Interpreter> map = new HashMap<>(); // interpreters by block id
    private Function<String, Integer> broadcast;
    private static InterpreterRouter me;

    private InterpreterRouter() {
    }

    public static InterpreterRouter getInstance() {
        // Creates the shared instance on the first call and returns the same one afterwards.
        if (me == null) {
            me = new InterpreterRouter();
        }
        return me;
    }

    public void init(Function<String, Integer> broadcast) {
        this.broadcast = broadcast;
    }

    public void sendTick(Block b, TimerEventRecipe recipe) {
        // lazy load interpreter
        String blockId = blockId(b);
        // The argument is built on every call, so a new Interpreter and machine are constructed
        // even when the block already has one; only the first is kept.
        map.putIfAbsent(blockId, new Interpreter(MachineFactory.machine()));
        map.get(blockId).send(cook(b, recipe));
    }

    public void sendDestroy(Block b) {
        System.out.println("destroyed");
        map.remove(blockId(b));
    }

    /**
     * Packs the block and recipe into the TIMER data read by the IDLE transition in
     * MachineFactory. The block data must be Directional or the cast throws, and Guava's
     * ImmutableMap rejects null values, so every recipe field must be set.
     */
    public static Event cook(Block b, TimerEventRecipe recipe) {
        return new Event()
                .withName(EventName.TIMER)
                .withData(ImmutableMap.<String, Object>builder()
                        .put("location", b.getLocation())
                        .put("blockface", ((Directional) b.getState().getBlockData()).getFacing())
                        .put("fontSize", recipe.fontSize)
                        .put("inkMaterial", recipe.inkMaterial)
                        .put("backgroundMaterial", recipe.backgroundMaterial)
                        .put("query", recipe.query)
                        .put("ts", recipe.ts)
                        .build());
    }

    private static String blockId(Block b) {
        StringBuilder sb = new StringBuilder();
        sb.append(b.getLocation());
        sb.append(",");
        sb.append(b.getType());
        sb.append(",");
        sb.append(b.getState().getBlockData());
        return sb.toString();
    }
}
