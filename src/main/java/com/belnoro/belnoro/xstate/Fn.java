/*
 * Pure transition step for the state machine: send looks up the transition for the event's name in
 * the current state, checks its guards and folds its actions over the context. It returns a
 * machine copy with the new context, the target state and a lazy invoke event for that target.
 * When no transition applies, the machine and state come back unchanged with no invoke event.
 */
package com.belnoro.belnoro.xstate;

import io.vavr.Lazy;
import io.vavr.Tuple;
import io.vavr.Tuple3;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public class Fn {

  public static Tuple3<Machine, State.Name,
      Optional<Lazy<Event>>> send(Machine m, State.Name curState, Event e) {
    return getTransition(m, curState, e)
        .map(tran -> Tuple.of(
            executeActions(m.context, e, tran.actions),
            tran.target
        ))
        .map(t -> Tuple.of(
            m.withContext(t._1),
            t._2
        ))
        .map(t -> Tuple.of(
            t._1,
            t._2,
            getInvokeEvent(t._1, t._2)
        ))
        .orElse(Tuple.of(m, curState, Optional.empty()));
  }

  private static Optional<Lazy<Event>>  getInvokeEvent(Machine m, State.Name curState) {
    // get current state from machine and invoke if exists
    var func = m.states.get(curState).invoke;
    if (func == null) {
      return Optional.empty();
    } else {
      return Optional.of(Lazy.of(() -> func.apply(m.context)));
    }
  }

  public static Optional<Transition> getTransition(Machine m, State.Name curState, Event evt) {
    var t = m.states.get(curState).on.get(evt.name);
    if (t == null) {
      return Optional.empty();
    }
    // Guards are checked in list order; the first false one blocks the transition, and an empty
    // list lets it through.
    for (var g : t.guards) {
      if (!g.apply(m.context, evt)) {
        return Optional.empty();
      }
    }
    return Optional.of(t);
  }

  private static Context executeActions(
      Context ctx,
      Event e,
      List<Transition.Action> actions) {
    var result = ctx;
    // Each action receives the context returned by the previous one: actions a then b give
    // b(a(ctx, e), e).
    for (var action : actions) {
      result = action.apply(result, e);
    }
    return result;
  }

  // Stream & List
  private static <T> Stream<T> listToStream(List<T> list) {
    return list.stream();
  }
}
