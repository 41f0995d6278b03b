/*
 * Supplies the server TPS from TpsChecker as a string, and any exception is captured as a failed
 * Try.
 */
package com.belnoro.belnoro.queries;

import com.belnoro.belnoro.queries.tpshelper.TpsChecker;

import io.vavr.control.Try;

import java.util.function.Supplier;

public class Tps {
    public static Supplier<Try<String>> supplier = () -> Try.of(() -> TpsChecker.getTPS() + "");
}
