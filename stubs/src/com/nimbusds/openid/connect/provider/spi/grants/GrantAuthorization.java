// Stand-in for the host's grant authorisation: the authorised scope.
package com.nimbusds.openid.connect.provider.spi.grants;

import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;

import net.minidev.json.JSONObject;

public record GrantAuthorization(Scope scope) {

    /**
     * Reads only scope; the library also parses token specs.
     */
    public static GrantAuthorization parse(final JSONObject o) throws ParseException {
        return new GrantAuthorization(new Scope(JSONObjectUtils.getStringArray(o, "scope")));
    }
}
