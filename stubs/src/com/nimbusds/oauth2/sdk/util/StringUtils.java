// Stand-in for the maker's string checks.
package com.nimbusds.oauth2.sdk.util;

public final class StringUtils {

    public static boolean isBlank(final String s) {
        return s == null || s.isBlank();
    }

    public static boolean isNotBlank(final String s) {
        return ! isBlank(s);
    }
}
