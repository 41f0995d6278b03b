package com.belnoro.belnoro.xstate;

import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Interpreter {
  private static final Logger log = Logger.getLogger(Interpreter.class.getName());

  protected Machine m;
  protected State.Name curState;

  public Interpreter(Machine m) {
    this.m = m;
    this.curState = m.initial;
  }

  /**
   * The invoked event is sent later on another thread, so a send can overlap it; sends take turns
   * on this interpreter, while the invoke itself runs outside the lock. A failed invoke is logged.
   */
  public synchronized void send(Event e) {
    var t = Fn.send(m, curState, e);
    m = t._1;
    curState = t._2;
    t._3.ifPresent(fu -> CompletableFuture.runAsync(() -> send(fu.get())).exceptionally(ex -> {
      log.log(Level.SEVERE, "Invoke failed in state " + t._2, ex);
      return null;
    }));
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
