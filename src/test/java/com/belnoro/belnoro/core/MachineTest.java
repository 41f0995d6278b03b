/*
 * Tests the state machine behind each job. Fn.send takes a machine, its current state name and an
 * event, and returns the new machine, the new state name and an optional follow-up whose result is
 * the next event. A two-state machine checks guards and the order of actions. Interpreter is
 * checked for updates lost between two threads, and MachineFactory's machine for its timer
 * throttle, its busy states and a failing query.
 */
package com.belnoro.belnoro.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnoro.belnoro.xstate.Event;
import com.belnoro.belnoro.xstate.Fn;
import com.belnoro.belnoro.xstate.Interpreter;
import com.belnoro.belnoro.xstate.Machine;
import com.belnoro.belnoro.xstate.State;
import com.belnoro.belnoro.xstate.Transition;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import io.vavr.control.Try;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.junit.jupiter.api.Test;

class MachineTest {
    enum Step implements State.Name { FIRST, SECOND }

    enum Go implements Event.Name { GO }

    static Machine twoSteps(Transition.Guard... guards) {
        // Each action appends one digit to the context text, so the final text shows the order
        // they ran in.
        Transition.Action one = (c, e) -> ((Ctx) c).withText(((Ctx) c).text + "1");
        Transition.Action two = (c, e) -> ((Ctx) c).withText(((Ctx) c).text + "2");
        return new Machine().withInitial(Step.FIRST).withContext(new Ctx()).withStates(ImmutableMap.of(
            Step.FIRST, new State().withOn(ImmutableMap.of(Go.GO, new Transition()
                .withTarget(Step.SECOND).withGuards(ImmutableList.copyOf(guards)).withActions(ImmutableList.of(one, two)))),
            Step.SECOND, new State().withOn(ImmutableMap.of())));
    }

    @Test
    void aPassingTransitionRunsItsActionsInOrder() {
        var t = Fn.send(twoSteps((c, e) -> true), Step.FIRST, new Event().withName(Go.GO));
        assertEquals(Step.SECOND, t._2);
        // A new Ctx's text is Undefined, so Undefined12 shows that action one ran before action
        // two.
        assertTrue(t._1.toString().contains("context=Ctx(text=Undefined12,"), t._1.toString());
    }

    @Test
    void aFailingGuardOrNoTransitionLeavesTheMachineAsItWas() {
        Machine m = twoSteps((c, e) -> true, (c, e) -> false);
        var guarded = Fn.send(m, Step.FIRST, new Event().withName(Go.GO));
        // One false guard is enough to block the transition, and the very same machine comes back.
        // SECOND has no transitions, so it gives no follow-up either.
        assertSame(m, guarded._1);
        assertEquals(Step.FIRST, guarded._2);
        var none = Fn.send(m, Step.SECOND, new Event().withName(Go.GO));
        assertEquals(Step.SECOND, none._2);
        assertEquals(Optional.empty(), none._3);
    }

    @Test
    void sendsFromTwoThreadsLoseNoUpdate() throws Exception {
        Transition.Action count = (c, e) -> ((Ctx) c).withFontSize(((Ctx) c).fontSize + 1);
        // Every GO adds 1 to fontSize. The total of 40000 = 2 × 20000 holds only if a new Ctx
        // starts at 0 and no send from either thread is lost.
        var interpreter = new Interpreter(new Machine().withInitial(Step.FIRST).withContext(new Ctx()).withStates(ImmutableMap.of(
            Step.FIRST, new State().withOn(ImmutableMap.of(Go.GO, new Transition().withTarget(Step.FIRST).withActions(ImmutableList.of(count)))))));
        Runnable sends = () -> {
            for (int i = 0; i < 20000; i++) {
                interpreter.send(new Event().withName(Go.GO));
            }
        };
        // One loop runs on the common pool while this thread runs the other; the test then waits
        // for both.
        var other = CompletableFuture.runAsync(sends);
        sends.run();
        other.get();
        assertTrue(interpreter.debug().contains("fontSize=40000,"), interpreter.debug());
    }

    static Event timer(long ts, Supplier<Try<String>> query) {
        return new Event().withName(EventName.TIMER).withData(ImmutableMap.<String, Object>builder()
            .put("location", new Location(null, 0, 64, 0)).put("blockface", BlockFace.SOUTH).put("fontSize", 10)
            .put("inkMaterial", Material.STONE).put("backgroundMaterial", Material.GLASS)
            .put("query", query).put("ts", ts).build());
    }

    @Test
    void timersAreThrottledTo50MsAndIgnoredWhileBusy() {
        Supplier<Try<String>> query = () -> Try.success("7");
        Machine m = MachineFactory.machine();
        // The throttle counts from the last accepted timer. 49 is too early after the start, and
        // after the timer at 1000 one at 1049 is ignored, while 1050, 50 ms later, starts a query.
        assertEquals(StateName.IDLE, Fn.send(m, StateName.IDLE, timer(49, query))._2);
        var querying = Fn.send(m, StateName.IDLE, timer(1000, query));
        assertEquals(StateName.QUERYING, querying._2);
        // Timers are ignored while querying or drawing; sending the querying step's follow-up
        // moves the machine to DRAWING.
        assertEquals(StateName.QUERYING, Fn.send(querying._1, StateName.QUERYING, timer(2000, query))._2);
        var drawing = Fn.send(querying._1, StateName.QUERYING, querying._3.get().get());
        assertEquals(StateName.DRAWING, drawing._2);
        assertEquals(StateName.DRAWING, Fn.send(drawing._1, StateName.DRAWING, timer(3000, query))._2);
        var idle = Fn.send(drawing._1, StateName.DRAWING, new Event().withName(EventName.DRAWING_COMPLETED)
            .withData(ImmutableMap.of("painted_grid", Map.of())));
        assertEquals(StateName.IDLE, idle._2);
        assertEquals(StateName.IDLE, Fn.send(idle._1, StateName.IDLE, timer(1049, query))._2);
        assertEquals(StateName.QUERYING, Fn.send(idle._1, StateName.IDLE, timer(1050, query))._2);
    }

    @Test
    void aQueryThatThrowsIsDrawnAsQuestionMark() {
        // A query that throws does not fail the send; its follow-up is a QUERY_FAILED event whose
        // payload is ?.
        var querying = Fn.send(MachineFactory.machine(), StateName.IDLE, timer(1000, () -> {
            throw new IllegalStateException("no answer");
        }));
        Event failed = querying._3.get().get();
        assertTrue(failed.toString().contains("QUERY_FAILED"), failed.toString());
        assertEquals("?", failed.data.get("payload"));
    }
}
