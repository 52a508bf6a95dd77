/*
 * Lenient number parsing: surrounding spaces are trimmed, and any failure, such as null, empty
 * text or "1.5" for toInt, gives 0.
 */
package com.lanverix.utils;

public class NumberUtil {

    /** null 或非数字返回 0 */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** null 或非数字返回 0 */
    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
