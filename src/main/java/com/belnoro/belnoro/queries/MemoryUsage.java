/*
 * Reports JVM heap use against the heap maximum, as whole MiB such as 512M/4096M and as a
 * percentage.
 */
package com.belnoro.belnoro.queries;

import io.vavr.control.Try;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Logger;

public class MemoryUsage {
    private static final Logger log = Logger.getLogger(MemoryUsage.class.getName());

    private static final MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();

    /**
     * Integer division truncates, so 1.9 MiB shows as 1.
     */
    private static final Function<Long, Long> bToM = n -> n / 1024 / 1024;

    public static Supplier<Try<String>> usage =
        () -> {
            Function<Long, String> renderInteger =
                bToM.andThen(FormatHelper.toInteger);
            String used =
                renderInteger.apply(
                    memoryMXBean.getHeapMemoryUsage().getUsed());
            // getMax returns -1 when no maximum is defined, and bToM renders that as 0M.
            String total =
                renderInteger.apply(memoryMXBean.getHeapMemoryUsage().getMax());
            return
                Try.success(used + "M/" + total + "M");
        };

    public static Supplier<Try<String>> percentage =
        () -> {
            // Used and max come from two separate snapshots, taken one after the other.
            long used = memoryMXBean.getHeapMemoryUsage().getUsed();
            long total = memoryMXBean.getHeapMemoryUsage().getMax();
            String result = FormatHelper.toPercent.apply((double) used / total);
            return Try.success(result);
        };
}
