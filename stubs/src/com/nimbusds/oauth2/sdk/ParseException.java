// Stand-in for the maker's checked parse exception.
package com.nimbusds.oauth2.sdk;

public class ParseException extends Exception {

    public ParseException(final String message) {
        super(message);
    }
}
