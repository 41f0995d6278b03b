package com.belnoro.belnoro.xstate;

import java.util.concurrent.CompletableFuture;

public class Interpreter {

  protected Machine m;
  protected State.Name curState;

  public Interpreter(Machine m) {
    this.m = m;
    this.curState = m.initial;
  }

  /**
   * The invoked event is sent later on another thread, so a send can overlap it; curState and m
   * have no locking.
   */
  public void send(Event e) {
    var t = Fn.send(m, curState, e);
    m = t._1;
    curState = t._2;
    t._3.ifPresent(fu -> CompletableFuture.runAsync(() -> send(fu.get())));
  }

  public String debug() {
    var sb = new StringBuilder();
    sb.append("\n");
    sb.append("START-----------------------------------");
    sb.append("\n");
    sb.append("Current State: " + curState);
    sb.append("\n");
    sb.append("****************************************");
    sb.append("\n");
    sb.append("Machine: " + m.context.toString());
    sb.append("\n");
    sb.append("-----------------------------------END");
    sb.append("\n");
    return sb.toString();
  }
}
