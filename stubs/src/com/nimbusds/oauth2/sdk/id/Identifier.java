// Stand-in for the maker's base of string identifiers, equal when of one type and value.
package com.nimbusds.oauth2.sdk.id;

import java.util.Objects;

public abstract class Identifier {

    private final String value;

    protected Identifier(final String value) {
        this.value = Objects.requireNonNull(value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(final Object other) {
        return other != null && other.getClass() == getClass() && value.equals(((Identifier) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
