// Stand-in for the host's access token specification.
package com.nimbusds.openid.connect.provider.spi.grants;

import com.nimbusds.oauth2.sdk.id.Audience;
import com.nimbusds.oauth2.sdk.token.TokenEncoding;

import java.util.List;
import java.util.Optional;

public record AccessTokenSpec(long lifetime, List<Audience> audience, TokenEncoding encoding, Optional<Boolean> encrypt) {
}
