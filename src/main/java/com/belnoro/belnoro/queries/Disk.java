/*
 * Reports used and total space, in whole GiB and as a percentage, for the file system that holds
 * the location the Server class was loaded from.
 */
package com.belnoro.belnoro.queries;

import io.vavr.control.Try;

import java.io.File;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.SneakyThrows;

import org.bukkit.Server;

public class Disk {
    private static File root;
    /**
     * Integer division truncates, so 1.9 GiB shows as 1.
     */
    private static final Function<Long, Long> bToG = n -> n / 1024 / 1024 / 1024;

    public static Supplier<Try<String>> usage =
        () -> {
            Function<Long, String> renderInteger =
                bToG.andThen(FormatHelper.toInteger);
            String used =
                renderInteger.apply(
                    rootPath().getTotalSpace() - rootPath().getFreeSpace());
            String total =
                renderInteger.apply(rootPath().getTotalSpace());
            return
                Try.success(used + "G/" + total + "G");
        };

    public static Supplier<Try<String>> percentage =
        () -> {
            long used = rootPath().getTotalSpace() - rootPath().getFreeSpace();
            long total = rootPath().getTotalSpace();
            String result = FormatHelper.toPercent.apply((double) used / total);
            return Try.success(result);
        };

    /**
     * The path is resolved once and cached. SneakyThrows lets URI conversion errors escape
     * unchecked.
     */
    @SneakyThrows
    private static final File rootPath() {
        if (root == null) {
                root = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        }
        return root;
    }
}
