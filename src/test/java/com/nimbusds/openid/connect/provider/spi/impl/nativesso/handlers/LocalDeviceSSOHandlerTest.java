/*
 * Exercises the local device SSO handler through ServiceLoader with settings from a web
 * application directory. Each call builds a subject authentication dated a given number of seconds
 * ago and a token request for the given scope values. The tests cover a successful authorisation,
 * three cases that require interaction, a request without openid, a disabled handler, and a
 * configuration that is not enabled and therefore never reads its other keys.
 */
package com.nimbusds.openid.connect.provider.spi.impl.nativesso.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.GeneralException;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.Subject;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;
import com.nimbusds.openid.connect.provider.spi.internal.sessionstore.SubjectAuthentication;
import com.nimbusds.openid.connect.provider.spi.nativesso.DeviceSSOBackChannelAuthorization;
import com.nimbusds.openid.connect.provider.spi.nativesso.DeviceSSOHandler;
import com.nimbusds.openid.connect.sdk.claims.ClaimsTransport;
import com.nimbusds.openid.connect.sdk.rp.OIDCClientMetadata;

import java.time.Instant;
import java.util.List;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Set;

import org.junit.Test;

import stubs.ProviderHost;

public class LocalDeviceSSOHandlerTest {

    /**
     * The client metadata arrives as JSON text so each case can set its registered scope and
     * default_max_age inline. The subject is always alice and the client is always app.
     */
    private static DeviceSSOBackChannelAuthorization authorize(final String webAppDir, final String clientMetadata, final long secondsAgo, final String... scope)
        throws Exception {
        DeviceSSOHandler handler = ServiceLoader.load(DeviceSSOHandler.class).findFirst().orElseThrow();
        handler.init(ProviderHost.initContext(webAppDir));
        // The authentication time is shifted back by secondsAgo, which the max age cases use to
        // land on either side of the limit.
        SubjectAuthentication auth = new SubjectAuthentication(Instant.now().minusSeconds(secondsAgo), null, List.of("pwd"));
        return handler.processBackChannelRequest(new Subject("alice"), null, () -> auth, ProviderHost.tokenRequest(List.of(scope)),
            new ClientID("app"), false, new OIDCClientMetadata(JSONObjectUtils.parse(clientMetadata)), ProviderHost::claimNames);
    }

    private static void assertInteractionRequired(final String clientMetadata, final long secondsAgo, final String... scope) {
        GeneralException e = assertThrows(GeneralException.class, () -> authorize("src/main/webapp", clientMetadata, secondsAgo, scope));
        assertEquals("interaction_required", e.getErrorObject().getCode());
        assertEquals(400, e.getErrorObject().getHTTPStatusCode());
    }

    @Test
    public void authorizesFromConfiguration() throws Exception {
        // The requested {openid, email} scope matches the registered scope in full. With openid
        // present, an ID token is issued, and the claims go by the ID token.
        DeviceSSOBackChannelAuthorization authz = authorize("src/main/webapp", "{\"scope\":\"openid email\"}", 60, "openid", "email");
        assertEquals(new Scope("openid", "email"), authz.scope());
        assertTrue(authz.idTokenSpec().issue());
        assertEquals(Set.of("email", "email_verified"), authz.claimsSpec().names());
        assertEquals(ClaimsTransport.ID_TOKEN, authz.claimsSpec().transport());
    }

    @Test
    public void interactionRequired() {
        // The client is registered for admin, so the scope check alone passes. The interaction
        // error must therefore come from the settings under src/main/webapp.
        assertInteractionRequired("{\"scope\":\"openid admin\"}", 60, "openid", "admin");
        // A default_max_age of 0 still requires interaction even for an authentication made 0
        // seconds ago.
        assertInteractionRequired("{\"scope\":\"openid\",\"default_max_age\":0}", 0, "openid");
        // An authentication 301 seconds old exceeds the 300 second maximum by one second.
        assertInteractionRequired("{\"scope\":\"openid\",\"default_max_age\":300}", 301, "openid");
    }

    @Test
    public void noOpenIDNoIDTokenAndClaimsByUserInfo() throws Exception {
        // Without openid in the request, no ID token is issued and the claims transport falls back
        // to the userinfo endpoint.
        DeviceSSOBackChannelAuthorization authz = authorize("src/main/webapp", "{\"scope\":\"openid email\",\"default_max_age\":300}", 60, "email");
        assertFalse(authz.idTokenSpec().issue());
        assertEquals(ClaimsTransport.USERINFO, authz.claimsSpec().transport());
    }

    @Test
    public void disabledIsUnsupportedGrantType() {
        // A directory without settings leaves the handler disabled, and the request is refused as
        // unsupported_grant_type.
        GeneralException e = assertThrows(GeneralException.class, () -> authorize("no/such/dir", "{\"scope\":\"openid\"}", 60, "openid"));
        assertEquals("unsupported_grant_type", e.getErrorObject().getCode());
    }

    @Test
    public void disabledConfigurationReadsNothingElse() {
        // Neither value would parse if read. The constructor returns as soon as enable is false,
        // so no exception is thrown and the dependent fields stay null.
        Properties props = new Properties();
        props.setProperty("op.deviceSSOHandler.accessToken.lifetime", "not a number");
        props.setProperty("op.deviceSSOHandler.claimsTransport", "NOWHERE");
        Configuration config = new Configuration(props);
        assertFalse(config.enable);
        assertNull(config.accessToken);
        assertNull(config.claimsTransport);
    }
}
