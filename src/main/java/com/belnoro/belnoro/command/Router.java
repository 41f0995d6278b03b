/*
 * Entry point for the sour command. Only command blocks may send it. Their arguments are turned
 * into a TimerEventRecipe, and a valid recipe is sent with the block to InterpreterRouter as a
 * tick. The resulting text goes back to the sender.
 */
package com.belnoro.belnoro.command;

import com.belnoro.belnoro.core.InterpreterRouter;

import io.vavr.API;
import io.vavr.control.Either;

import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Router implements CommandExecutor {

    private static final Logger log = Logger.getLogger(Router.class.getName());



    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false makes Bukkit show the command's usage text.
        if (!(sender instanceof BlockCommandSender)) {
            log.severe("Sour commands can only be sent from command blocks.");
            return false;
        }
        BlockCommandSender bcs = (BlockCommandSender) sender;
        String msg=commandBlockRun(bcs.getBlock(),args);
        sender.sendMessage(msg);
        return true;
    }

    /**
     * Also called by BlockBreakListener with a destroy argument. Returns the parse error, or 'Tick
     * done.' after the tick has been sent.
     */
    protected static String commandBlockRun(Block block,String[] args){
        log.info("Getting Command: " + API.List(args));
        Either<String, TimerEventRecipe> ei = TimerEventRecipeCreator.create(args,block);
        if (ei.isLeft()) {
            return ei.getLeft();
        }else{
            InterpreterRouter.getInstance().sendTick(block,ei.get());
            return "Tick done.";
        }
    }



}
