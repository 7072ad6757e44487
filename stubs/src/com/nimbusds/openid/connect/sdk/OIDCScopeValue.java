// Stand-in for the maker's standard OpenID Connect scope values that the plug-ins use.
package com.nimbusds.openid.connect.sdk;

import com.nimbusds.oauth2.sdk.Scope;

public final class OIDCScopeValue {

    public static final Scope.Value OPENID = new Scope.Value("openid");
}
