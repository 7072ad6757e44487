package com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web;

import com.nimbusds.common.config.ConfigurationException;
import com.nimbusds.oauth2.sdk.token.BearerAccessToken;
import com.nimbusds.openid.connect.provider.spi.impl.common.Loggers;
import com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.BaseGrantHandlerConfiguration;
import com.thetransactioncompany.util.PropertyParseException;
import com.thetransactioncompany.util.PropertyRetriever;

import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import net.jcip.annotations.Immutable;

/**
 * Base web grant delegator configuration.
 *
 * <p>Properties:
 *
 * <ul>
 *     <li>[prefix]enable</li>
 *     <li>[prefix]url</li>
 *     <li>[prefix]apiAccessToken</li>
 *     <li>[prefix]connectTimeout</li>
 *     <li>[prefix]readTimeout</li>
 *     <li>[prefix]customParams</li>
 * </ul>
 */
@Immutable
public class BaseWebConfiguration extends BaseGrantHandlerConfiguration {


    /**
     * The web API endpoint URL. Specified if {@link #enable} is
     * {@code true}.
     */
    public final URL url;


    /**
     * The access token for the web API. Specified if {@link #enable} is
     * {@code true}.
     */
    public final BearerAccessToken apiAccessToken;


    /**
     * The HTTP socket connect timeout (milliseconds, zero for none).
     */
    public final int connectTimeout;


    /**
     * The HTTP socket read timeout (milliseconds, zero for none).
     */
    public final int readTimeout;


    /**
     * The names of the custom token request parameters to pass on to the
     * web API, empty for none.
     */
    public final Set<String> customParams;


    /**
     * Creates a new base web grant delegator configuration.
     *
     * @param prefix         The prefix of the configuration properties.
     * @param props          The configuration properties. Must not be
     *                       {@code null}.
     * @param logPrefix      The prefix of the log message codes.
     * @param grantShortName The short grant name for the log messages.
     *
     * @throws ConfigurationException On a configuration exception.
     */
    public BaseWebConfiguration(final String prefix,
                                final Properties props,
                                final String logPrefix,
                                final String grantShortName)
        throws ConfigurationException {

        super(prefix, props, logPrefix, grantShortName);

        if (! enable) {
            url = null;
            apiAccessToken = null;
            connectTimeout = 0;
            readTimeout = 0;
            customParams = Collections.emptySet();
            return;
        }

        PropertyRetriever pr = new PropertyRetriever(props, true);

        try {
            url = pr.getURL(prefix + "url");
            apiAccessToken = new BearerAccessToken(pr.getString(prefix + "apiAccessToken"));
            connectTimeout = pr.getOptInt(prefix + "connectTimeout", 0);
            readTimeout = pr.getOptInt(prefix + "readTimeout", 0);
            customParams = new HashSet<>(pr.getOptStringList(prefix + "customParams", Collections.emptyList()));
        } catch (PropertyParseException e) {
            throw new ConfigurationException(e.getMessage() + ": Property: " + e.getPropertyKey(), e);
        }
    }


    @Override
    public void log() {

        super.log();

        // The API access token is never logged
        if (! enable) {
            return;
        }

        Loggers.MAIN.info("[{}0001] {} grant handler: Endpoint URL: {}", logPrefix, grantShortName, url);
        Loggers.MAIN.info("[{}0003] {} grant handler: HTTP connect timeout: {} ms", logPrefix, grantShortName, connectTimeout);
        Loggers.MAIN.info("[{}0004] {} grant handler: HTTP read timeout: {} ms", logPrefix, grantShortName, readTimeout);
        Loggers.MAIN.info("[{}0005] {} grant handler: Custom parameters: {}", logPrefix, grantShortName, customParams);
    }
}
