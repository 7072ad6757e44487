// Stand-in for the maker's bearer access token, in and out of the Authorization header.
package com.nimbusds.oauth2.sdk.token;

import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.id.Identifier;
import com.nimbusds.oauth2.sdk.util.StringUtils;

public final class BearerAccessToken extends Identifier {

    public BearerAccessToken(final String value) {
        super(value);
    }

    public String toAuthorizationHeader() {
        return "Bearer " + getValue();
    }

    /**
     * Reads only the Authorization header; the library also accepts an access_token form or query
     * parameter.
     */
    public static BearerAccessToken parse(final HTTPRequest httpRequest) throws ParseException {
        String header = httpRequest.getHeaderValue("Authorization");
        if (header == null || ! header.regionMatches(true, 0, "Bearer ", 0, 7) || StringUtils.isBlank(header.substring(7))) {
            throw new ParseException("Missing or invalid Bearer Authorization header");
        }
        return new BearerAccessToken(header.substring(7).trim());
    }
}
