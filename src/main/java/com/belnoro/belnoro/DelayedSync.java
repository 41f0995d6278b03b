/*
 * Runs work on the server's main thread from another thread, either as blocking batches spaced one
 * tick apart or as a single call returned as a vavr Future. Both paths go through the Bukkit
 * scheduler's callSyncMethod with Main.plugin, so Main.onEnable must have set that field first.
 * IteratorN cuts the incoming work into the batches.
 */
package com.belnoro.belnoro;

import io.vavr.concurrent.Future;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

public class DelayedSync {
    private static final Logger log = Logger.getLogger(DelayedSync.class.getName());
    /**
     * Batch size given to IteratorN. It sets how much main-thread work runs before the next
     * one-tick pause.
     */
    private static final int FuncPerTick = 200;

    /**
     * Any failure is printed and ends the run, so batches not yet sent are skipped.
     */
    public static void runAndBlockBatchSafe(Iterable<Runnable> funcs){
        try{
            runAndBlockBatch(funcs);
        }catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void runAndBlockBatch(Iterable<Runnable> funcs) throws ExecutionException, InterruptedException{
        var it = new IteratorN<Runnable>(funcs,FuncPerTick);
        while(it.hasNextBatch()){
            log.info("drawing batch in main thread...");
            Iterable<Runnable> batch = it.nextBatch();
            // The get() call blocks the calling thread until the main thread has run the whole
            // batch. This must therefore not be called on the main thread, where it would wait on
            // itself.
            Main.plugin.getServer().getScheduler().callSyncMethod(Main.plugin,()->{
               batch.forEach(r->r.run());
               return null;
            }).get();
            Thread.sleep(50); //sleep 1 tick
        }
    }


    /**
     * Returns at once. The Future completes with func's result, or fails with its exception, once
     * the main thread has run it.
     */
    public static <T> Future<T> runAndGetAsync(Callable<T> func){
        java.util.concurrent.Future<T> javaFuture=Main.plugin.getServer().getScheduler().callSyncMethod(Main.plugin,func);
        return Future.fromJavaFuture(javaFuture);
    }

    /**
     * Hands out consecutive chunks of one shared iterator, so each element is handed out exactly
     * once.
     */
    static   class IteratorN<T>{
        Iterator<T> it;
        int batchSize;
        public IteratorN(Iterable<T> things,int size){
            it = things.iterator();
            this.batchSize = size;
        }

        public boolean hasNextBatch(){
            return it.hasNext();
        }

        public List<T> nextBatch(){
            List<T> result = new LinkedList<>();
            while(it.hasNext() && result.size()<=batchSize){
                result.add(it.next());
            }
            return result;
        }
    }
}
