/*
 * Names the events that drive the per-block drawing state machine.
 */
package com.belnoro.belnoro.core;

import com.belnoro.belnoro.xstate.Event;

public enum EventName implements Event.Name {
    TIMER, QUERY_RESULT_UPDATED, QUERY_FAILED, DRAWING_COMPLETED
}
