/*
 * Exposes system-wide CPU load as a percentage string.
 */
package com.belnoro.belnoro.queries;

import com.sun.management.OperatingSystemMXBean;

import io.vavr.control.Try;

import java.lang.management.ManagementFactory;
import java.util.function.Supplier;

public class CpuUsage {
    private static final OperatingSystemMXBean osBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
    /**
     * getSystemCpuLoad gives a fraction from 0 to 1, or a negative value when unavailable. For
     * example, 0.123 renders as 12.3%.
     */
    public static Supplier<Try<String>> percentage =
            () ->
                Try.success(
                    FormatHelper.toPercent.apply(
                        osBean.getSystemCpuLoad() ) );
}
