// Stand-in for the host's plug-in invocation context.
package com.nimbusds.openid.connect.provider.spi;

import com.nimbusds.oauth2.sdk.id.Issuer;

public interface InvocationContext {

    Issuer getIssuer();
}
