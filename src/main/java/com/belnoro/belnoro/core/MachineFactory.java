/*
 * Builds the drawing state machine for one block. An accepted TIMER in IDLE copies the event data
 * into Ctx and enters QUERYING. QUERYING runs the query and enters DRAWING on success, or on
 * failure with the text "?". DRAWING applies the block diff and returns to IDLE, storing the
 * painted map for the next diff. Each action returns the replacement Ctx.
 */
package com.belnoro.belnoro.core;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.belnoro.belnoro.DelayedSync;
import com.belnoro.belnoro.xstate.Context;
import com.belnoro.belnoro.xstate.Event;
import com.belnoro.belnoro.xstate.Machine;
import com.belnoro.belnoro.xstate.State;
import com.belnoro.belnoro.xstate.Transition;

import io.vavr.API;
import io.vavr.Patterns;
import io.vavr.control.Try;

import java.util.Map;
import java.util.function.Supplier;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class MachineFactory {
    private final static Logger log = Logger.getLogger(MachineFactory.class.getName());

    /**
     * Each call returns a new machine with a fresh Ctx, so interpreters for different blocks share
     * no context.
     */
    public static Machine machine(){
        return new Machine()
            .withInitial(StateName.IDLE)
            .withContext(new Ctx())
            .withStates(ImmutableMap.of(
                StateName.IDLE, idleState(),
                StateName.QUERYING, queryingState(),
                StateName.DRAWING, drawingState()));
    }

    private static State idleState(){
        return new State()
            .withName(StateName.IDLE)
            .withOn(ImmutableMap.of(
                EventName.TIMER, new Transition()
                    .withGuards(ImmutableList.of(acceptTimer))
                    .withTarget(StateName.QUERYING)
                    .withActions(ImmutableList.of((context, event) -> {
                        // Casts each data entry to its expected type; a missing or mistyped entry
                        // throws here, and lastTimerTs moves only when the guard has passed.
                        Ctx ctx = (Ctx) context;
                        return ctx
                            .withBottomLeft((Location) event.data.get("location"))
                            .withBlockface((BlockFace) event.data.get("blockface"))
                            .withFontSize((int) event.data.get("fontSize"))
                            .withInkMaterial((Material) event.data.get("inkMaterial"))
                            .withBackgroundMaterial((Material) event.data.get("backgroundMaterial"))
                            .withQuery((Supplier<Try<String>>) event.data.get("query"))
                            .withLastTimerTs((Long) event.data.get("ts"));
                    }))));
    }

    /**
     * With lastTimerTs 1000, an event stamped 1049 is rejected and 1050 is accepted; with the
     * initial 0, the first event passes once its timestamp is at least 50.
     */
    private static Transition.Guard acceptTimer = (context, event) -> {
        Ctx ctx = (Ctx) context;
        Long eventTs = (Long) event.data.get("ts");
        return eventTs - ctx.lastTimerTs >= 50;
    };

    private static State queryingState() {
        return new State()
            .withName(StateName.QUERYING)
            .withInvoke(getQueryResult())
            .withOn(ImmutableMap.of(
                EventName.QUERY_RESULT_UPDATED, new Transition()
                    .withTarget(StateName.DRAWING)
                    .withActions(ImmutableList.of((context, event) -> {
                        Ctx ctx = (Ctx) context;
                        return ctx.withText((String) event.data.get("payload"));
                    })),
                EventName.QUERY_FAILED, new Transition()
                    .withTarget(StateName.DRAWING)
                    .withActions(ImmutableList.of((context, event) -> {
                        // The failure event's payload is "?", so a failed query draws a question
                        // mark; the exception text in its "msg" entry is only logged here.
                        log.severe("Query failed. Context: " + context + "event: " + event);
                        Ctx ctx = (Ctx) context;
                        return ctx.withText((String) event.data.get("payload"));
                    })))
            );
    }

    private static State drawingState() {
        return new State()
            .withName(StateName.DRAWING)
            .withInvoke(draw)
            .withOn(ImmutableMap.of(
                EventName.DRAWING_COMPLETED, new Transition()
                    .withTarget(StateName.IDLE)
                    .withActions(ImmutableList.of((context, event) -> {
                        Ctx ctx = (Ctx) context;
                        // Stores the map just painted so the next draw changes only blocks that
                        // differ from it.
                        return ctx.withGrid3d((Map<Location, Material>) event.data.get("painted_grid"));
                    }))
            ));
    }

    /**
     * The Match case chosen sets the event: a failure becomes QUERY_FAILED with payload "?", and a
     * success becomes QUERY_RESULT_UPDATED carrying the returned text.
     */
    private static State.Invoke getQueryResult() {
        return (Context context) -> {
            Ctx ctx = (Ctx) context;
            // The supplier is invoked synchronously here; Try captures its failures, thrown ones
            // included, so both outcomes become an event.
            return API.Match(Try.of(ctx.query::get).flatMap(result -> result)).of(
                API.Case(Patterns.$Failure(API.$()), x -> new Event()
                         .withName(EventName.QUERY_FAILED)
                         .withData(ImmutableMap.of(
                                         "payload", "?",
                                         "ts", System.currentTimeMillis(),
                                         "msg", x.toString()))),
                API.Case(Patterns.$Success(API.$()), x -> new Event()
                            .withName(EventName.QUERY_RESULT_UPDATED)
                            .withData(ImmutableMap.of(
                                            "payload", x,
                                            "ts", System.currentTimeMillis())))
             );
        };
    }

    /**
     * Diffs the current text against the stored grid3d, hands the block updates to DelayedSync and
     * then returns DRAWING_COMPLETED, carrying the new map under "painted_grid".
     */
    private static State.Invoke draw = (Context context) -> {
        Ctx ctx = (Ctx) context;
        log.info("Generating draw functions..." + ctx);
        var t = Draw.getDrawFuncs(ctx.text, ctx.fontSize, ctx.inkMaterial, ctx.backgroundMaterial, ctx.bottomLeft, ctx.blockface, ctx.grid3d);
        log.info("Generated draw functions: " + t._1.size());
        log.info("New Grid3d: " + t._2.size());
        log.info("Start to run functions...");
        DelayedSync.runAndBlockBatchSafe(t._1);
        log.info("Done.");
        return new Event()
            .withName(EventName.DRAWING_COMPLETED)
            .withData(ImmutableMap.<String, Object>of("painted_grid", t._2));
    };
}
