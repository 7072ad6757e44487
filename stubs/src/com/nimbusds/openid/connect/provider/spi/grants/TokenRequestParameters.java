// Stand-in for the host's token request parameters.
package com.nimbusds.openid.connect.provider.spi.grants;

import com.nimbusds.oauth2.sdk.Scope;

import java.net.URI;
import java.util.List;
import java.util.Map;

public interface TokenRequestParameters {

    Scope getScope();

    List<URI> getResources();

    Map<String, List<String>> getCustomParameters();
}
