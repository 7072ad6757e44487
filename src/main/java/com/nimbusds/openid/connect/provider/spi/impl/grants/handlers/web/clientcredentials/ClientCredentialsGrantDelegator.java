/*
 * Handles the client credentials grant by posting the token request to a configured web API and
 * turning the JSON reply into a grant authorisation. The base class loads the settings from
 * CONFIG_FILE_PATH through loadConfiguration, which reads keys under PREFIX. processGrant then
 * checks that the handler is enabled, logs the request, and sends only the permitted custom
 * parameters along with the client ID and metadata. A reply that cannot be parsed becomes a
 * server_error for the client, and the cause is written only to the token log.
 */
package com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web.clientcredentials;

import com.nimbusds.oauth2.sdk.GeneralException;
import com.nimbusds.oauth2.sdk.OAuth2Error;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.openid.connect.provider.spi.InvocationContext;
import com.nimbusds.openid.connect.provider.spi.grants.ClientCredentialsGrantHandler;
import com.nimbusds.openid.connect.provider.spi.grants.GrantAuthorization;
import com.nimbusds.openid.connect.provider.spi.grants.TokenRequestParameters;
import com.nimbusds.openid.connect.provider.spi.impl.common.Loggers;
import com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web.BaseGrantDelegator;
import com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web.BaseWebConfiguration;
import com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web.BaseWebGrantHandlerRequest;
import com.nimbusds.openid.connect.sdk.rp.OIDCClientMetadata;

import java.util.Optional;
import java.util.Properties;

import net.jcip.annotations.ThreadSafe;
import net.minidev.json.JSONObject;

/**
 * Client credentials grant delegator that forwards the token request to a
 * web API for authorisation.
 *
 * <p>Expects configuration properties, prefixed with {@link #PREFIX}. See
 * the Javadocs of {@link BaseWebConfiguration} for details.
 */
@ThreadSafe
public class ClientCredentialsGrantDelegator extends BaseGrantDelegator implements ClientCredentialsGrantHandler {


    /**
     * The configuration file path.
     */
    public static final String CONFIG_FILE_PATH = "/WEB-INF/clientCredentialsGrantHandlerWebAPI.properties";


    /**
     * The prefix of the configuration properties.
     */
    public static final String PREFIX = "op.grantHandler.clientCredentials.webAPI.";


    /**
     * Creates a new client credentials grant delegator.
     */
    public ClientCredentialsGrantDelegator() {

        // The base class reads this path from the web application, so this constructor reads no
        // settings of its own.
        super(CONFIG_FILE_PATH);
    }


    @Override
    public BaseWebConfiguration loadConfiguration(final Properties props) {

        // "CCW" and "Client credentials" shape each log line of this handler. For example, the
        // enable flag is logged as "[CCW0000] Client credentials grant handler enabled: ...".
        return new BaseWebConfiguration(PREFIX, props, "CCW", "Client credentials");
    }


    @Override
    public GrantAuthorization processGrant(final TokenRequestParameters tokenRequestParams,
                                           final ClientID clientID,
                                           final OIDCClientMetadata clientMetadata,
                                           final InvocationContext invocationCtx)
        throws GeneralException {

        // Must come before any configuration field is read. When the handler is disabled,
        // BaseWebConfiguration leaves url and apiAccessToken null.
        ensureEnabled();

        logTokenRequest(tokenRequestParams, clientID);

        // A client credentials grant has no confidential client hint
        JSONObject response = send(new BaseWebGrantHandlerRequest(
            invocationCtx.getIssuer(),
            getConfiguration().url,
            getConfiguration().apiAccessToken,
            keepAllowedCustomParams(tokenRequestParams),
            clientID,
            Optional.empty(),
            clientMetadata.toJSONObject()));

        try {
            // Any error object that the web API returns must come back through this parse. The
            // tests expect invalid_scope with HTTP 400 to reach the client unchanged.
            return GrantAuthorization.parse(response);
        } catch (ParseException e) {
            // The parse failure and its stack trace stay in the token log. The caller sees only
            // the generic OAuth error on the next line.
            Loggers.TOKEN.error("[{}0010] {} grant handler: Invalid authorization response: {}", config.logPrefix, config.grantShortName, e.getMessage(), e);
            throw new GeneralException(OAuth2Error.SERVER_ERROR);
        }
    }
}
