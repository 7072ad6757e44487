// Stand-in for the maker's OpenID Connect errors that the plug-ins use.
package com.nimbusds.openid.connect.sdk;

import com.nimbusds.oauth2.sdk.ErrorObject;

public final class OIDCError {

    public static final ErrorObject INTERACTION_REQUIRED = new ErrorObject("interaction_required", "User interaction required", 302);
}
