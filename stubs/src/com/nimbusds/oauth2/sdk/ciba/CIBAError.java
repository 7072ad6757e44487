// Stand-in for the maker's CIBA errors that the plug-ins use.
package com.nimbusds.oauth2.sdk.ciba;

import com.nimbusds.oauth2.sdk.ErrorObject;

public final class CIBAError {

    public static final ErrorObject UNKNOWN_USER_ID = new ErrorObject("unknown_user_id", "Unknown user ID", 400);
}
