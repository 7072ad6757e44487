/*
 * Tests the login hint resolver delegator against a local HTTP web API shared by the class. Each
 * load points the URL system property at the server, finds the resolver through ServiceLoader and
 * initialises it from a web application directory. The tests cover resolving a known hint, a debug
 * log that keeps out one literal, three error paths, request parsing that requires the Issuer
 * header, and a missing URL setting.
 */
package com.nimbusds.openid.connect.provider.spi.impl.subjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nimbusds.common.config.ConfigurationException;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.openid.connect.provider.spi.InvocationContext;
import com.nimbusds.openid.connect.provider.spi.impl.common.DebugLog;
import com.nimbusds.openid.connect.provider.spi.subjects.LoginHintResolveException;
import com.nimbusds.openid.connect.provider.spi.subjects.LoginHintResolver;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.Properties;
import java.util.ServiceLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ProviderHost;
import stubs.WebAPI;

public class LoginHintResolverDelegatorTest {

    /**
     * A single lambda serves as the invocation context and always supplies the same issuer.
     */
    private static final InvocationContext CTX = () -> new Issuer("https://issuer.example");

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
     * The overrides are global to the JVM. Clearing them keeps the wrong token in errorPaths from
     * reaching later tests.
     */
    @After
    public void clearOverrides() {
        System.clearProperty(Configuration.PREFIX + "url");
        System.clearProperty(Configuration.PREFIX + "apiAccessToken");
    }

    /**
     * The URL must be set before init, because the resolver reads its settings then and not on
     * each call.
     */
    private static LoginHintResolver load(final String webAppDir) throws Exception {
        // Points the settings at the web API stand-in's free port
        System.setProperty(Configuration.PREFIX + "url", "http://127.0.0.1:" + webAPI.getAddress().getPort() + "/login-hint");
        LoginHintResolver resolver = ServiceLoader.load(LoginHintResolver.class).findFirst().orElseThrow();
        resolver.init(ProviderHost.initContext(webAppDir));
        return resolver;
    }

    @Test
    public void resolvesKnownHintThroughWebAPI() throws Exception {
        // The known hint resolves to the subject value returned by the web API.
        assertEquals("alice-7fd3", load("src/main/webapp").resolveToSubject("alice@example.com", CTX).getValue());
    }

    @Test
    public void debugLogHidesAPIAccessToken() throws Throwable {
        // Only load runs inside the capture, so the line coded LHR1001 must be logged during init.
        // The long literal must be absent from the whole capture.
        String log = DebugLog.capture(() -> load("src/main/webapp"));
        assertTrue(log.contains("[LHR1001]"));
        assertFalse(log.contains("ztucZS1ZyFKgh0tUEruUtiSTXhnexmd6"));
    }

    @Test
    public void errorPaths() throws Exception {
        LoginHintResolver resolver = load("src/main/webapp");
        // An unknown hint gives a checked resolve exception whose message names the hint.
        LoginHintResolveException unknown = assertThrows(LoginHintResolveException.class, () -> resolver.resolveToSubject("eve@example.com", CTX));
        assertEquals("No user with login hint eve@example.com", unknown.getMessage());

        // A new load is needed after this override because the resolver created above kept the
        // earlier token. The rejected call surfaces as a RuntimeException reporting status 401.
        System.setProperty(Configuration.PREFIX + "apiAccessToken", "wrong");
        RuntimeException wrongToken = assertThrows(RuntimeException.class, () -> load("src/main/webapp").resolveToSubject("alice@example.com", CTX));
        assertEquals("Unexpected HTTP response: 401", wrongToken.getMessage());

        // Init succeeds without settings, but the resolver reports itself disabled and refuses to
        // resolve.
        LoginHintResolver noSettings = load("no/such/dir");
        assertFalse(noSettings.isEnabled());
        assertThrows(RuntimeException.class, () -> noSettings.resolveToSubject("alice@example.com", CTX));
    }

    @Test
    public void parseNeedsIssuerHeader() throws Exception {
        // The same request fails to parse without the Issuer header and succeeds once the header
        // is added, so the header is the only missing piece.
        HTTPRequest request = new HTTPRequest(HTTPRequest.Method.POST, new URL("http://localhost/login-hint"));
        request.setAuthorization("Bearer token");
        request.setBody("{\"login_hint\":\"alice@example.com\"}");
        assertThrows(ParseException.class, () -> LoginHintResolverRequest.parse(request));
        request.setHeader("Issuer", "https://issuer.example");
        assertEquals("alice@example.com", LoginHintResolverRequest.parse(request).getLoginHint());
    }

    @Test
    public void enabledWithoutURLNamesTheProperty() {
        Properties props = new Properties();
        props.setProperty("op.loginHintResolver.webAPI.enable", "true");
        props.setProperty("op.loginHintResolver.webAPI.apiAccessToken", "secret");
        ConfigurationException e = assertThrows(ConfigurationException.class, () -> new Configuration(props));
        // The key in the message shows the prefix is "op.loginHintResolver.webAPI.", and the URL
        // is checked even though the token is present.
        assertTrue(e.getMessage().endsWith("Property: op.loginHintResolver.webAPI.url"));
    }
}
