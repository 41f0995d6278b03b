/*
 * Context value that actions transform; only toString is redeclared.
 */
package com.belnoro.belnoro.xstate;

public interface Context {
  @Override
  String toString();
}
