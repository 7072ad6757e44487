// Stand-in for the maker's URI list conversion.
package com.nimbusds.oauth2.sdk.util;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

public final class URIUtils {

    public static List<String> toStringList(final List<URI> uris) {
        return uris.stream().map(URI::toString).collect(Collectors.toList());
    }
}
