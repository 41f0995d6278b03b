/*
 * Plugin entry class. onEnable publishes the instance in the static plugin field that other
 * classes read, sets this class's logger level from config, and prepares the font. It then starts
 * InterpreterRouter with server broadcast as its message output, wires the sour command and the
 * block listener, and creates bStats Metrics.
 */
package com.belnoro.belnoro;

import com.belnoro.belnoro.command.BlockBreakListener;
import com.belnoro.belnoro.command.MyTabCompleter;
import com.belnoro.belnoro.command.Router;
import com.belnoro.belnoro.core.InterpreterRouter;
import com.belnoro.belnoro.graphics.RobotoFontFile;

import java.awt.FontFormatException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {

    private static final Logger log = Logger.getLogger(Main.class.getName());
    public static Plugin plugin;
    public static Metrics metrics;

    public void onEnable() {
        // This must be set first, because DelayedSync, Log and the later steps reach the server
        // through Main.plugin.
        plugin = this;
        initLogs();
        preloadFont();
        InterpreterRouter.getInstance().init(getServer()::broadcastMessage);
        getCommand("sour").setExecutor(new Router());
        getCommand("sour").setTabCompleter(new MyTabCompleter());
        getServer().getPluginManager().registerEvents(new BlockBreakListener(),this);
        metrics = new Metrics(this, 7691);
        log.info("BelnoRo plugin is loaded. Log level set to: "+log.getLevel());
    }

    private void initLogs(){
        // Level.parse throws on a missing or unparsable value, so a bad log_level aborts enabling
        // here.
        Level level = Level.parse(getConfig().getString("log_level"));
        // Sets the level only on this class's logger, not on the plugin logger that Log writes to.
        log.setLevel(level);
    }

   static private Logger getRoot(Logger l){
        if(l.getParent()!=null){
            l = l.getParent();
        }
        return l;
   }

    public void onDisable() {
        Log.info("BelnoRo plugin onDisable!");

    }

    private void preloadFont(){
        // An IOException or FontFormatException from getInstance is printed, and enabling
        // continues.
        try{
            RobotoFontFile.getInstance();
        }catch(IOException e){
            e.printStackTrace();
        }catch (FontFormatException e){
            e.printStackTrace();
        }
    }
}
