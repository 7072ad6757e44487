// Stand-in for the host's client credentials grant handler plug-in type.
package com.nimbusds.openid.connect.provider.spi.grants;

import com.nimbusds.oauth2.sdk.GeneralException;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.openid.connect.provider.spi.InvocationContext;
import com.nimbusds.openid.connect.sdk.rp.OIDCClientMetadata;

public interface ClientCredentialsGrantHandler extends GrantHandler {

    GrantAuthorization processGrant(TokenRequestParameters tokenRequestParams,
                                    ClientID clientID,
                                    OIDCClientMetadata clientMetadata,
                                    InvocationContext invocationCtx)
        throws GeneralException;
}
