package cn.seldenor.ezcx.client.apublic.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The number with at most two decimals, trailing zeros dropped: 1.5, 2, 0.33. */
    public static String formatNumber(double number) {
        return BigDecimal.valueOf(number).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The number with one decimal: 1.5, 2.0. */
    public static String formatDouble(double number) {
        return BigDecimal.valueOf(number).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
}
