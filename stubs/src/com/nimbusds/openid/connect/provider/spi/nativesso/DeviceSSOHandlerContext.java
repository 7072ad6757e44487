// Stand-in for the host's native SSO handler context.
package com.nimbusds.openid.connect.provider.spi.nativesso;

import com.nimbusds.oauth2.sdk.Scope;

import java.util.Set;

public interface DeviceSSOHandlerContext {

    Set<String> resolveClaimNames(Scope scope);
}
