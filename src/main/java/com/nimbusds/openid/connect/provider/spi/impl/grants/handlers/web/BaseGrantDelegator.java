package com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web;

import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.GeneralException;
import com.nimbusds.oauth2.sdk.OAuth2Error;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.openid.connect.provider.spi.grants.TokenRequestParameters;
import com.nimbusds.openid.connect.provider.spi.impl.common.Loggers;
import com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.BaseGrantHandler;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.ThreadSafe;
import net.minidev.json.JSONObject;

/**
 * Base grant delegator that forwards the POST request to a custom web URL
 * for processing.
 */
@ThreadSafe
public abstract class BaseGrantDelegator extends BaseGrantHandler {


    /**
     * Creates a new base grant delegator.
     *
     * @param configFilePath The path to the delegator's configuration file.
     */
    public BaseGrantDelegator(final String configFilePath) {

        super(configFilePath);
    }


    @Override
    public BaseWebConfiguration getConfiguration() {
        // The cast holds only if the subclass's loadConfiguration returns a BaseWebConfiguration.
        // Any other type fails here with a ClassCastException.
        return (BaseWebConfiguration) config;
    }


    /**
     * Attempts to send the grant-specific authorisation request.
     *
     * <p>Logs and throws an {@link OAuth2Error#SERVER_ERROR} exception for
     * any IO exception thrown on sending the request.
     *
     * <p>Logs and throws a {@link OAuth2Error#SERVER_ERROR} exception for
     * an invalid authorisation response.
     *
     * @param handlerRequest The grant handler request. Must not be
     *                       {@code null}.
     *
     * @return The authorisation response.
     *
     * @throws GeneralException E.g. an invalid URL or an unreachable
     *                          authorisation server.
     */
    protected JSONObject send(final WebGrantHandlerRequest handlerRequest)
        throws GeneralException {

        // Grant handler disabled?
        ensureEnabled();

        // Send POST
        HTTPRequest httpRequest = handlerRequest.toHTTPRequest(getConfiguration().connectTimeout, getConfiguration().readTimeout);
        Loggers.TOKEN.debug("[{}0007] {} grant handler: New HTTP POST to {}", config.logPrefix, config.grantShortName, httpRequest.getURL());

        HTTPResponse httpResponse;

        try {
            // Network failures become a plain server_error. The exception detail is logged but
            // never returned to the client.
            httpResponse = httpRequest.send();
        } catch (IOException e) {
            Loggers.TOKEN.error("[{}0008] {} grant handler: HTTP exception: {}", config.logPrefix, config.grantShortName, e.getMessage(), e);
            throw new GeneralException(OAuth2Error.SERVER_ERROR);
        }

        // Every non-2xx status ends in an error. Only a 400 that carries an OAuth 2.0 error code
        // is passed through to the client as is.
        if (! httpResponse.indicatesSuccess()) {
            ErrorObject errorObject = processNon200Response(httpResponse);
            // The error code string also serves as the exception message.
            throw new GeneralException(errorObject.getCode(), errorObject);
        }

        Loggers.TOKEN.debug("[{}0009] {} grant handler: Received authorization response: {}", config.logPrefix, config.grantShortName, httpResponse.getBody());

        try {
            // A success response whose body is not a JSON object is treated as a server fault, not
            // as a denial.
            return httpResponse.getBodyAsJSONObject();

        } catch (Exception e) {
            Loggers.TOKEN.error("[{}0010] {} grant handler: Invalid authorization response: {}", config.logPrefix, config.grantShortName, e.getMessage(), e);
            throw new GeneralException(OAuth2Error.SERVER_ERROR);
        }
    }


    /**
     * Processes a non-200 (OK) response from the authorisation server.
     *
     * @param httpResponse The HTTP response. Must not be {@code null}.
     *
     * @return The error response, or {@link OAuth2Error#SERVER_ERROR}
     * if a non-400 status code or no error code is encountered.
     */
    public ErrorObject processNon200Response(final HTTPResponse httpResponse) {

        // Only 400 counts as a deliberate denial. For example, a 401, 403 or 503 from the remote
        // endpoint all become server_error.
        if (httpResponse.getStatusCode() != 400) {
            Loggers.TOKEN.error("[{}0011] {} handler: Unexpected HTTP response: {}", config.logPrefix, config.grantShortName, httpResponse.getStatusCode());
            return OAuth2Error.SERVER_ERROR;
        }

        ErrorObject errorObject = ErrorObject.parse(httpResponse);

        // A 400 without an error code cannot be relayed meaningfully, so it also becomes
        // server_error.
        if (errorObject.getCode() == null) {
            // No valid OAuth 2.0 error code
            Loggers.TOKEN.error("[{}0012] {} grant handler: Missing OAuth 2.0 error code: {}", config.logPrefix, config.grantShortName, errorObject.getCode());
            return OAuth2Error.SERVER_ERROR;
        }

        Loggers.TOKEN.info("[{}0013] {} grant handler: Token request denied: {}", config.logPrefix, config.grantShortName, errorObject.getCode());
        return errorObject;
    }


    /**
     * Returns a view of the token request parameters that keeps only the
     * configured custom parameters.
     *
     * @param params The token request parameters.
     *
     * @return The filtered token request parameters.
     */
    public TokenRequestParameters keepAllowedCustomParams(final TokenRequestParameters params) {
        // The returned view re-reads the configuration and the wrapped parameters on each call.
        // Scope and resources pass through unfiltered.
        return new TokenRequestParameters() {
            @Override
            public Scope getScope() {
                return params.getScope();
            }

            @Override
            public List<URI> getResources() {
                return params.getResources();
            }

            @Override
            public Map<String, List<String>> getCustomParameters() {
                // The configured names act as an allow-list, so an empty list forwards no custom
                // parameters at all.
                if (getConfiguration().customParams.isEmpty() || params.getCustomParameters() == null) {
                    return Collections.emptyMap();
                }

                Map<String, List<String>> filtered = new HashMap<>();
                for (Map.Entry<String, List<String>> en : params.getCustomParameters().entrySet()) {
                    if (! getConfiguration().customParams.contains(en.getKey())) {
                        continue;
                    }
                    filtered.put(en.getKey(), en.getValue());
                }
                return Collections.unmodifiableMap(filtered);
            }
        };
    }
}
