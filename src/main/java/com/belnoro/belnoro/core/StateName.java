/*
 * Names the three states of the per-block text-drawing machine.
 */
package com.belnoro.belnoro.core;

import com.belnoro.belnoro.xstate.State;

enum StateName implements State.Name {
    IDLE, QUERYING, DRAWING
}
