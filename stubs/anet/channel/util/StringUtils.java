/*
 * Stand-in for the string helpers of Alibaba's networking SDK (anet.channel), which no registry
 * serves. Only what the app calls.
 */
package anet.channel.util;

public class StringUtils {

    /** True for null, the empty string and strings of whitespace only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
