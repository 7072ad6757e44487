// Stand-in for the host's native SSO back-channel authorisation.
package com.nimbusds.openid.connect.provider.spi.nativesso;

import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.openid.connect.provider.spi.grants.AccessTokenSpec;
import com.nimbusds.openid.connect.provider.spi.grants.ClaimsSpec;
import com.nimbusds.openid.connect.provider.spi.grants.IDTokenSpec;
import com.nimbusds.openid.connect.provider.spi.grants.RefreshTokenSpec;

import net.minidev.json.JSONObject;

public record DeviceSSOBackChannelAuthorization(Scope scope, AccessTokenSpec accessTokenSpec, RefreshTokenSpec refreshTokenSpec,
                                                IDTokenSpec idTokenSpec, ClaimsSpec claimsSpec, JSONObject clientMetadata) {
}
