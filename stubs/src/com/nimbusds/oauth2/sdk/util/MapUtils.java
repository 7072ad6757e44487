// Stand-in for the maker's map check.
package com.nimbusds.oauth2.sdk.util;

import java.util.Map;

public final class MapUtils {

    public static boolean isNotEmpty(final Map<?, ?> map) {
        return map != null && ! map.isEmpty();
    }
}
