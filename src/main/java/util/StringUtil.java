/*
 * Emptiness checks that accept null, where isNullOrEmpty is the same test under another name.
 */
package util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }
}
