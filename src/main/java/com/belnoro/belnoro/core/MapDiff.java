/*
 * Splits the keys of two maps into left-only, right-only and shared sets, taken as immutable Vavr
 * sets when it is constructed.
 */
package com.belnoro.belnoro.core;

import io.vavr.collection.HashSet;
import io.vavr.collection.Set;

import java.util.Map;

class MapDiff<T> {
  Set<T> leftKeys;
  Set<T> rightKeys;

  public MapDiff(Map<T, ?> left, Map<T, ?> right) {
    leftKeys = HashSet.ofAll(left.keySet());
    rightKeys = HashSet.ofAll(right.keySet());
  }

  public Set<T> keysOnLeftOnly() {
    return leftKeys.removeAll(rightKeys);
  }

  public Set<T> keysOnRightOnly() {
    return rightKeys.removeAll(leftKeys);
  }

  public Set<T> keysInCommon() {
    return leftKeys.intersect(rightKeys);
  }
}
