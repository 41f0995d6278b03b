/*
 * An event's name selects a transition in the current state's on map; data carries extra values
 * and defaults to an empty map.
 */
package com.belnoro.belnoro.xstate;

import com.google.common.collect.ImmutableMap;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.With;

@With
@ToString
@AllArgsConstructor(access = AccessLevel.PUBLIC)
@NoArgsConstructor(access = AccessLevel.PUBLIC)
public class Event {
  public interface Name extends MapKey {
  }

  Name name;
  public ImmutableMap<String, Object> data =  ImmutableMap.of();
}
