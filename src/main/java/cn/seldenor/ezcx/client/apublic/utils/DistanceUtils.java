package cn.seldenor.ezcx.client.apublic.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Distance arithmetic for display.
 */
public class DistanceUtils {

    /**
     * distance / divisor with one decimal, rounded half up (e.g. metres to kilometres).
     */
    public static String divide(double distance, double divisor) {
        return new BigDecimal(distance).divide(new BigDecimal(divisor), 1, RoundingMode.HALF_UP).toString();
    }
}
