// Stand-in for the host's claims specification.
package com.nimbusds.openid.connect.provider.spi.grants;

import com.nimbusds.openid.connect.sdk.claims.ClaimsTransport;

import java.util.List;
import java.util.Set;

import net.minidev.json.JSONObject;

/**
 * The library's class has getters, not record accessors.
 */
public record ClaimsSpec(Set<String> names, List<String> locales, JSONObject presetIDTokenClaims, JSONObject presetUserInfoClaims, ClaimsTransport transport) {
}
