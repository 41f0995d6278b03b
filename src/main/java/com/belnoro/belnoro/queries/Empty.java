/*
 * Supplies a Try that always succeeds with the fixed string "a".
 */
package com.belnoro.belnoro.queries;

import io.vavr.control.Try;

import java.util.function.Supplier;

public class Empty {
    public static Supplier<Try<String>> empty =
        () -> Try.success("a");
}
