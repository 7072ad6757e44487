// Stand-in for the host's refresh token specification.
package com.nimbusds.openid.connect.provider.spi.grants;

public record RefreshTokenSpec(boolean issue, long lifetime, long maxIdleTime, boolean rotate) {
}
