package com.nimbusds.openid.connect.provider.spi.impl.common;

import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.oauth2.sdk.token.BearerAccessToken;

import java.net.URL;

import net.minidev.json.JSONObject;

/**
 * Base web handler HTTP request.
 */
public interface WebHandlerRequest {


    /**
     * Returns the issuer identifier for which the handler is being
     * invoked.
     *
     * @return The issuer identifier.
     */
    Issuer getIssuer();


    /**
     * Returns the endpoint URL for a cross-application web call.
     *
     * @return The URL.
     */
    URL getURL();


    /**
     * Returns the bearer access token.
     *
     * @return The access token.
     */
    BearerAccessToken getAccessToken();


    /**
     * Returns a JSON object representation of this web handler
     * request.
     *
     * @return The JSON object.
     */
    JSONObject toJSONObject();


    /**
     * Returns the corresponding HTTP POST request.
     *
     * <p>Sets the following:
     *
     * <ul>
     *     <li>Authorization with the OAuth 2.0 access token as a Bearer token.
     *     <li>Issuer with the issuer identifier.
     *     <li>Content-Type with the value application/json.
     *     <li>Request body (JSON).
     * </ul>
     *
     * @param httpConnectTimeout The HTTP connect timeout, in milliseconds. Must be zero
     *                           or positive. Zero implies no timeout.
     * @param httpReadTimeout    The HTTP read timeout, in milliseconds. Must be zero
     *                           or positive. Zero implies no timeout.
     *
     * @return The HTTP request.
     */
    HTTPRequest toHTTPRequest(final int httpConnectTimeout, final int httpReadTimeout);
}
