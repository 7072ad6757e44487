// Stand-in for the host's native SSO (device SSO) handler plug-in type.
package com.nimbusds.openid.connect.provider.spi.nativesso;

import com.nimbusds.oauth2.sdk.GeneralException;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.Subject;
import com.nimbusds.openid.connect.provider.spi.Lifecycle;
import com.nimbusds.openid.connect.provider.spi.grants.TokenRequestParameters;
import com.nimbusds.openid.connect.provider.spi.internal.sessionstore.SubjectSession;
import com.nimbusds.openid.connect.sdk.claims.IDTokenClaimsSet;
import com.nimbusds.openid.connect.sdk.rp.OIDCClientMetadata;

public interface DeviceSSOHandler extends Lifecycle {

    DeviceSSOBackChannelAuthorization processBackChannelRequest(Subject subject,
                                                                IDTokenClaimsSet idTokenClaimsSet,
                                                                SubjectSession deviceSession,
                                                                TokenRequestParameters tokenRequestParams,
                                                                ClientID clientID,
                                                                boolean confidentialClient,
                                                                OIDCClientMetadata clientMetadata,
                                                                DeviceSSOHandlerContext handlerCtx)
        throws GeneralException;
}
