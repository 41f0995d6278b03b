/*
 * Reads and rewrites one space-separated token of a command block's command. The public methods
 * run that work through DelayedSync.runAndGetAsync and hand back its Future.
 */
package com.belnoro.belnoro.queries;

import com.belnoro.belnoro.DelayedSync;

import io.vavr.concurrent.Future;
import io.vavr.control.Option;
import io.vavr.control.Try;

import java.util.function.Function;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.CommandBlock;

public class CommandBlockModifier {
    private static final Logger log = Logger.getLogger(CommandBlockModifier.class.getName());

    /**
     * index is zero-based among the tokens split on single spaces. For "say count 5", index 2 is
     * "5"; an index past the end throws.
     */
    private static String getValue(CommandBlock cb, int index) {
        var tokens = cb.getCommand().split(" ");
        return tokens[index];
    }

    private static void setValue(CommandBlock cb, int index, String val) {
        var tokens = cb.getCommand().split(" ");
        tokens[index] = val;
        String newCmd = String.join(" ", tokens);
        cb.setCommand(newCmd);
        // setCommand changes only this BlockState snapshot, and update writes it back to the
        // block.
        cb.update();
    }

    /**
     * Returns the value from before op runs: token "5" with an op that adds one stores "6" and
     * returns "5".
     */
    private static String getAndSet(CommandBlock cb, int index, Function<String, String> op) {
        String val = getValue(cb, index);
        setValue(cb, index, op.apply(val));
        return val;
    }

    public static Future<String> getAndSetSync(CommandBlock cb, int index, Function<String, String> op) {
        return DelayedSync.runAndGetAsync( () -> getAndSet(cb, index, op) );
    }

    private static Option<CommandBlock> getCommandBlock(Block block) {
        return Try.of(() -> block.getState()).filter(bs -> bs instanceof CommandBlock).
                toOption().
                map(obj -> (CommandBlock) obj);
    }

    public static Future<Option<CommandBlock>> getCommandBlockSync(Block block) {
        return DelayedSync.runAndGetAsync(() -> getCommandBlock(block));
    }

    public static Future<String> getSecondCommand(Block block) {
        return DelayedSync.runAndGetAsync( () -> {
            // A block that is not a command block makes get throw, which fails the Future.
            var cb = getCommandBlock(block).get();
            return getValue(cb, 2);
        });
    }
}
