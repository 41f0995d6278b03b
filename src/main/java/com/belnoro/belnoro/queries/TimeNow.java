package com.belnoro.belnoro.queries;

import io.vavr.control.Try;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.function.Supplier;

public class TimeNow {
    /**
     * The pattern has no zone: LocalTime formats with it as it is, but an Instant needs a zone
     * added first.
     */
    private static final DateTimeFormatter hourMinute = DateTimeFormatter.ofPattern("HH:mm");

    /**
     * Milliseconds rendered as a time of day in UTC, so 0 is "00:00" wherever the server runs.
     */
    public static String humanReadableTime(Long millis) {
        // Without withZone, formatting an Instant with HH and mm throws, as an Instant has no hour
        // field.
        return hourMinute.withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(millis));
    }

    /**
     * The server's current local time, for example "13:05".
     */
    public static Supplier<Try<String>> clock =
        () -> Try.success(LocalTime.now().format(hourMinute));
}
