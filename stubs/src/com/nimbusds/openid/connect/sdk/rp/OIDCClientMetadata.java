// Stand-in for the maker's OpenID Connect client metadata, over its JSON object.
package com.nimbusds.openid.connect.sdk.rp;

import com.nimbusds.oauth2.sdk.Scope;

import net.minidev.json.JSONObject;

public class OIDCClientMetadata {

    private final JSONObject o;

    /**
     * Takes any JSON object without checks, whereas the SDK builds metadata through parse, which
     * validates each member.
     */
    public OIDCClientMetadata(final JSONObject o) {
        this.o = new JSONObject(o);
    }

    public Scope getScope() {
        String scope = o.getAsString("scope");
        return scope == null ? null : new Scope(scope.trim().split("\\s+"));
    }

    public int getDefaultMaxAge() {
        Number maxAge = o.getAsNumber("default_max_age");
        return maxAge == null ? -1 : maxAge.intValue();
    }

    public boolean requiresAuthTime() {
        return Boolean.TRUE.equals(o.get("require_auth_time"));
    }

    public JSONObject toJSONObject() {
        return new JSONObject(o);
    }
}
