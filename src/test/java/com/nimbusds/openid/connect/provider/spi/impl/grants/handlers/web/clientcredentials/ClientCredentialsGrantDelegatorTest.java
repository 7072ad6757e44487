/*
 * Drives the client credentials delegator end to end against a local HTTP web API started once per
 * class. Each grant sets the endpoint URL as a system property, loads the handler through
 * ServiceLoader and initialises it from a web application directory. The tests then cover a
 * granted scope, a log that keeps out one literal, each error path, the filtering of custom
 * parameters, the request round trip and a missing URL setting.
 */
package com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web.clientcredentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nimbusds.common.config.ConfigurationException;
import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.GeneralException;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.oauth2.sdk.token.BearerAccessToken;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;
import com.nimbusds.openid.connect.provider.spi.grants.ClientCredentialsGrantHandler;
import com.nimbusds.openid.connect.provider.spi.grants.GrantAuthorization;
import com.nimbusds.openid.connect.provider.spi.grants.TokenRequestParameters;
import com.nimbusds.openid.connect.provider.spi.impl.common.DebugLog;
import com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web.BaseWebConfiguration;
import com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web.BaseWebGrantHandlerRequest;
import com.nimbusds.openid.connect.sdk.rp.OIDCClientMetadata;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.ServiceLoader;

import net.minidev.json.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ProviderHost;
import stubs.WebAPI;

public class ClientCredentialsGrantDelegatorTest {

    private static final String PREFIX = ClientCredentialsGrantDelegator.PREFIX;

    /**
     * One server is shared by all tests in the class. Contexts added by a test, such as /capture,
     * stay on it until the class finishes.
     */
    private static HttpServer webAPI;

    @BeforeClass
    public static void startWebAPI() throws Exception {
        webAPI = WebAPI.start("stubs/webapi.properties", true);
    }

    @AfterClass
    public static void stopWebAPI() {
        webAPI.stop(0);
    }

    /**
     * The system properties outlive each test. Without clearing them, the wrong token set in
     * errorPaths would break the tests that run after it.
     */
    @After
    public void clearOverrides() {
        System.clearProperty(PREFIX + "url");
        System.clearProperty(PREFIX + "apiAccessToken");
    }

    /**
     * The URL property must be set before init, because the handler reads its settings when it is
     * initialised. The path argument selects which server context receives the call.
     */
    private static GrantAuthorization grant(final String webAppDir, final String path, final String... params) throws Exception {
        // Points the settings at the web API stand-in's free port
        System.setProperty(PREFIX + "url", "http://127.0.0.1:" + webAPI.getAddress().getPort() + path);
        // Takes the first implementation registered for the interface, so the test depends on this
        // delegator being the one found on the test classpath.
        ClientCredentialsGrantHandler handler = ServiceLoader.load(ClientCredentialsGrantHandler.class).findFirst().orElseThrow();
        handler.init(ProviderHost.initContext(webAppDir));
        // The client metadata is an empty object, and the lambda supplies the issuer as the
        // invocation context.
        return handler.processGrant(ProviderHost.tokenRequest(List.of(params)), new ClientID("reporting-service"),
            new OIDCClientMetadata(new JSONObject()), () -> new Issuer("https://issuer.example"));
    }

    private static ErrorObject grantError(final String webAppDir, final String... params) {
        // Unwraps the OAuth error object so that each case can check its code, description and
        // status.
        return assertThrows(GeneralException.class, () -> grant(webAppDir, "/client-credentials", params)).getErrorObject();
    }

    @Test
    public void grantsAllowedScopeThroughWebAPI() throws Exception {
        assertEquals(new Scope("read"), grant("src/main/webapp", "/client-credentials", "read").scope());
    }

    @Test
    public void debugLogHidesAPIAccessToken() throws Throwable {
        // The capture covers the whole grant, including init. The debug line coded BH1001 must
        // appear, while the long literal must not appear anywhere in the text.
        String log = DebugLog.capture(() -> grant("src/main/webapp", "/client-credentials", "read"));
        assertTrue(log.contains("[BH1001]"));
        assertFalse(log.contains("ztucZS1ZyFKgh0tUEruUtiSTXhnexmd6"));
    }

    @Test
    public void errorPaths() {
        // The web API refuses admin. The test expects its invalid_scope error, with that exact
        // description and HTTP 400, to reach the caller unchanged.
        ErrorObject denied = grantError("src/main/webapp", "read", "admin");
        assertEquals("invalid_scope", denied.getCode());
        assertEquals("Scope value not allowed: admin", denied.getDescription());
        assertEquals(400, denied.getHTTPStatusCode());

        // The override applies at the next init inside grantError. The API then rejects the call,
        // and the handler reports that as server_error.
        System.setProperty(PREFIX + "apiAccessToken", "wrong");
        assertEquals("server_error", grantError("src/main/webapp", "read").getCode());

        // No settings exist under this directory, so the handler stays disabled and the grant is
        // refused as unsupported_grant_type.
        assertEquals("unsupported_grant_type", grantError("no/such/dir", "read").getCode());
    }

    @Test
    public void onlyConfiguredCustomParamsReachWebAPI() throws Exception {
        String[] received = new String[1];
        // Records the raw request body and answers with a minimal scope reply, so the test can
        // inspect exactly what the delegator sent.
        webAPI.createContext("/capture", exchange -> {
            received[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = "{\"scope\":[\"read\"]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Both tenant and debug are sent as custom parameters. Only a name listed in the
        // customParams setting should be forwarded, so the test expects tenant to arrive and debug
        // to be dropped.
        grant("src/main/webapp", "/capture", "read", "tenant=acme", "debug=1");
        JSONObject request = JSONObjectUtils.parse(received[0]);
        assertEquals("acme", request.get("tenant"));
        assertFalse(request.containsKey("debug"));
    }

    @Test
    public void requestParsesBackWhatItWrote() throws Exception {
        // The anonymous parameters include a parameter with two values ("region" with "eu" and
        // "us"), so the round trip must keep multi-valued custom parameters intact.
        TokenRequestParameters params = new TokenRequestParameters() {
            @Override
            public Scope getScope() {
                return new Scope("read", "write");
            }

            @Override
            public List<URI> getResources() {
                return List.of(URI.create("https://api.example/reports"));
            }

            @Override
            public Map<String, List<String>> getCustomParameters() {
                return Map.of("tenant", List.of("acme"), "region", List.of("eu", "us"));
            }
        };
        JSONObject metadata = new JSONObject(Map.of("software_id", "app-1"));
        BaseWebGrantHandlerRequest request = new BaseWebGrantHandlerRequest(new Issuer("https://issuer.example"), new URL("http://localhost/grant"),
            new BearerAccessToken("token"), params, new ClientID("reporting-service"), Optional.empty(), metadata);

        // Zero for both timeouts builds the HTTP request without sending it. parse must then
        // recover every field from the method, headers and body alone.
        BaseWebGrantHandlerRequest parsed = BaseWebGrantHandlerRequest.parse(request.toHTTPRequest(0, 0));
        assertEquals(params.getScope(), parsed.getTokenRequestParameters().getScope());
        assertEquals(params.getResources(), parsed.getTokenRequestParameters().getResources());
        assertEquals(params.getCustomParameters(), parsed.getTokenRequestParameters().getCustomParameters());
        assertEquals(new ClientID("reporting-service"), parsed.getClientID());
        // The client credentials path sends no confidential client hint, so the parsed value must
        // also be empty.
        assertEquals(Optional.empty(), parsed.isConfidentialClient());
        assertEquals(metadata, parsed.getClientMetadata());
    }

    /**
     * Enabled settings with a token but no URL fail on the URL, because it is the first key read.
     * The message format "...: Property: <key>" ends with "p.url".
     */
    @Test
    public void enabledWithoutURLNamesTheProperty() {
        Properties props = new Properties();
        props.setProperty("p.enable", "true");
        props.setProperty("p.apiAccessToken", "secret");
        ConfigurationException e = assertThrows(ConfigurationException.class, () -> new BaseWebConfiguration("p.", props, "T", "Test"));
        assertTrue(e.getMessage().endsWith("Property: p.url"));
    }
}
