package com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web;

import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.openid.connect.provider.spi.grants.TokenRequestParameters;
import com.nimbusds.openid.connect.provider.spi.impl.common.WebHandlerRequest;

import java.util.Optional;

import net.minidev.json.JSONObject;

/**
 * Base web grant handler HTTP request.
 *
 * <p>Adds the finer-grained request details.
 *
 * <p>An HTTP request has the following headers:
 *
 * <ul>
 *     <li>Authorization: The OAuth 2.0 access token as Bearer token.
 *     <li>Issuer: The issuer identifier.
 *     <li>Content-Type: application/json
 * </ul>
 *
 * <p>The request body is in JSON format, see {@link #toJSONObject}.
 */
public interface WebGrantHandlerRequest
    extends WebHandlerRequest {


    /**
     * Returns the token request parameters.
     *
     * @return The token request parameters.
     */
    TokenRequestParameters getTokenRequestParameters();


    /**
     * Returns the registered client identifier.
     *
     * @return The client identifier.
     */
    ClientID getClientID();


    /**
     * Returns the confidential hint.
     *
     * @return {@code true} for a confidential client, {@code false} for
     * a public client. If omitted empty will be returned.
     */
    Optional<Boolean> isConfidentialClient();


    /**
     * Returns the client metadata.
     *
     * @return The client metadata claims.
     */
    JSONObject getClientMetadata();
}
