// Stand-in for the maker's audience identifier.
package com.nimbusds.oauth2.sdk.id;

import java.util.List;
import java.util.stream.Collectors;

public final class Audience extends Identifier {

    public Audience(final String value) {
        super(value);
    }

    public static List<Audience> create(final List<String> values) {
        return values == null ? null : values.stream().map(Audience::new).collect(Collectors.toList());
    }
}
