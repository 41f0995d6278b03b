/*
 * Reacts to a command block being broken or burnt. The block's command is run once with the single
 * argument destroy, and then the block is passed to InterpreterRouter.sendDestroy.
 */
package com.belnoro.belnoro.command;

import com.belnoro.belnoro.core.InterpreterRouter;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;

public class BlockBreakListener implements Listener {
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        tryDestroy(event.getBlock());
    }

    @EventHandler
    public void onBlockBurn(BlockBurnEvent event) {
        tryDestroy(event.getBlock());
    }

    /**
     * Every block type other than a command block is ignored.
     */
    private void tryDestroy(Block b) {
        if (b.getType() != Material.COMMAND_BLOCK) {
            return;
        }
        Router.commandBlockRun(b, new String[]{"destroy"});
        InterpreterRouter.getInstance().sendDestroy(b);
    }
}
