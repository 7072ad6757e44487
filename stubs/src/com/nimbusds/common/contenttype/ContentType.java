// Stand-in for the maker's content type class: the JSON media type only.
package com.nimbusds.common.contenttype;

public final class ContentType {

    public static final ContentType APPLICATION_JSON = new ContentType("application/json; charset=UTF-8");

    private final String value;

    private ContentType(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
