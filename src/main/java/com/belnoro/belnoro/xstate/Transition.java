/*
 * A transition to target is taken only if every guard returns true; its actions then transform the
 * context in order. Both lists default to empty.
 */
package com.belnoro.belnoro.xstate;

import com.google.common.collect.ImmutableList;

import java.util.function.BiFunction;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.With;

@With
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class Transition {
  public interface Action extends BiFunction<Context, Event, Context> {
  }

  public interface Guard extends BiFunction<Context, Event, Boolean> {
  }

  State.Name target;
  ImmutableList<Action> actions =  ImmutableList.of();
  ImmutableList<Guard> guards =  ImmutableList.of();
}
