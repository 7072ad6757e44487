// Stand-in for the maker's OAuth 2.0 scope: an ordered set of values.
package com.nimbusds.oauth2.sdk;

import com.nimbusds.oauth2.sdk.id.Identifier;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

public class Scope extends LinkedHashSet<Scope.Value> {

    public Scope(final String... values) {
        for (String value : values) {
            add(new Value(value));
        }
    }

    public List<String> toStringList() {
        return stream().map(Value::getValue).collect(Collectors.toList());
    }

    @Override
    public String toString() {
        return String.join(" ", toStringList());
    }

    public static class Value extends Identifier {

        public Value(final String value) {
            super(value);
        }
    }
}
