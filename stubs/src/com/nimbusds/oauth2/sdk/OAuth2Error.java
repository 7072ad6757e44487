// Stand-in for the maker's standard OAuth 2.0 errors that the plug-ins use.
package com.nimbusds.oauth2.sdk;

public final class OAuth2Error {

    public static final ErrorObject SERVER_ERROR = new ErrorObject("server_error", "Unexpected server error", 500);

    public static final ErrorObject UNSUPPORTED_GRANT_TYPE = new ErrorObject("unsupported_grant_type", "Unsupported grant type", 400);
}
