/*
 * Machine definition: initial state name, current context and states keyed by name; Fn.send swaps
 * the context through withContext copies.
 */
package com.belnoro.belnoro.xstate;

import com.google.common.collect.ImmutableMap;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.With;

@With
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class Machine {
  State.Name initial;
  Context context;
  ImmutableMap<State.Name, State> states;
}
