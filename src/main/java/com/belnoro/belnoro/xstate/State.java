/*
 * A state: its optional invoke computes an event from the context when a transition enters it, and
 * on maps event names to outgoing transitions.
 */
package com.belnoro.belnoro.xstate;

import com.google.common.collect.ImmutableMap;

import java.util.function.Function;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.With;

@With
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class State {
  public interface Name extends MapKey {
  }

  public interface Invoke extends Function<Context, Event> {
  }

  Name name;
  Invoke invoke;
  ImmutableMap<Event.Name, Transition> on;
}
