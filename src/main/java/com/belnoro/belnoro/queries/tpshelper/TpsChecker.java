package com.belnoro.belnoro.queries.tpshelper;

import com.belnoro.belnoro.DelayedSync;

public class TpsChecker {
    /**
     * Ticks timed per measurement; one second on a server that keeps up.
     */
    private static final int Ticks = 20;

    /**
     * Hops onto the main thread Ticks times in a row; each hop waits for the next tick, so the
     * main thread's clock between the first and the last hop spans Ticks ticks. Must not be called
     * on the main thread. Capped at 20, as a server never runs ahead, and given with one decimal.
     */
    public static double getTPS() {
        // The first hop only starts the clock, and the loop adds Ticks more, so the span covers
        // Ticks tick intervals.
        long first = DelayedSync.runAndGetAsync(System::nanoTime).get();
        long last = first;
        for (int i = 0; i < Ticks; i++) {
            last = DelayedSync.runAndGetAsync(System::nanoTime).get();
        }
        // For example, 20 ticks over 1.25e9 ns give 16.0; a zero span gives Infinity, which the
        // cap turns into 20.
        double tps = Ticks * 1e9 / (last - first);
        return Math.round(Math.min(20.0, tps) * 10) / 10.0;
    }
}
