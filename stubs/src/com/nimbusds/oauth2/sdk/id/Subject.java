// Stand-in for the maker's Subject identifier.
package com.nimbusds.oauth2.sdk.id;

public final class Subject extends Identifier {

    public Subject(final String value) {
        super(value);
    }
}
