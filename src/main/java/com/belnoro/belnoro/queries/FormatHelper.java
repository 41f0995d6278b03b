/*
 * Shared number formatters: one turns fractions into percentages with one decimal place, and one
 * prints whole numbers without grouping.
 */
package com.belnoro.belnoro.queries;

import java.text.DecimalFormat;
import java.util.function.Function;

public class FormatHelper {
    public static final Function<Number, String> toPercent = percentDf()::format;
    public static final Function<Number, String> toInteger = integerDf()::format;

    private static DecimalFormat percentDf() {
        var df = new DecimalFormat("##.#%");
        df.setMinimumFractionDigits(1);
        // With at least two integer digits and one fraction digit, 0.05 renders as 05.0% and 0.123
        // as 12.3%.
        df.setMinimumIntegerDigits(2);
        return df;
    }

    private static DecimalFormat integerDf() {
        var df = new DecimalFormat();
        df.setMinimumIntegerDigits(0);
        // No grouping, so 4096 MiB reads 4096, not 4,096.
        df.setGroupingUsed(false);
        return df;
    }
}
