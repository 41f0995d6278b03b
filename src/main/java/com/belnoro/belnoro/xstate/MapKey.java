/*
 * Redeclares equals, hashCode and toString for types used as map keys.
 */
package com.belnoro.belnoro.xstate;

public interface MapKey {

  @Override
  public boolean equals(Object o);

  @Override
  public int hashCode();

  @Override
  public String toString();
}
