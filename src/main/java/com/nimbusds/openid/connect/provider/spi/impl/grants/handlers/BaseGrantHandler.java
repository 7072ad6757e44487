package com.nimbusds.openid.connect.provider.spi.impl.grants.handlers;

import com.nimbusds.oauth2.sdk.GeneralException;
import com.nimbusds.oauth2.sdk.OAuth2Error;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.openid.connect.provider.spi.InitContext;
import com.nimbusds.openid.connect.provider.spi.grants.GrantHandler;
import com.nimbusds.openid.connect.provider.spi.grants.TokenRequestParameters;
import com.nimbusds.openid.connect.provider.spi.impl.common.Loggers;

import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;

import net.jcip.annotations.ThreadSafe;

/**
 * Base grant handler that loads its configuration from a properties file.
 */
@ThreadSafe
public abstract class BaseGrantHandler implements GrantHandler {


    /**
     * The grant handler configuration file location.
     */
    private final String configFilePath;


    /**
     * The grant handler configuration.
     */
    protected BaseGrantHandlerConfiguration config;


    /**
     * Creates a new base grant handler.
     *
     * @param configFilePath The path to the handler's configuration file.
     */
    public BaseGrantHandler(final String configFilePath) {

        this.configFilePath = Objects.requireNonNull(configFilePath);
    }


    /**
     * Loads the configuration from the specified properties.
     *
     * @param props The configuration properties. Not {@code null}.
     *
     * @return The configuration.
     */
    public abstract <T extends BaseGrantHandlerConfiguration> T loadConfiguration(final Properties props);


    @Override
    public void init(final InitContext initContext)
        throws Exception {

        Properties props = new Properties();

        // A missing configuration file is not an error. The handler is then configured from empty
        // properties, so every setting takes its default.
        InputStream inputStream = initContext.getResourceAsStream(configFilePath);

        Loggers.MAIN.debug("[BH1000] Loading {}: File {}found", configFilePath, inputStream != null ? "" : "not ");

        if (inputStream != null) {
            try (inputStream) {
                props.load(inputStream);
            }
            Loggers.MAIN.debug("[BH1001] Loaded {} properties: {}", configFilePath, props.stringPropertyNames());
        }

        // config is assigned only here. isEnabled, ensureEnabled, the logging methods and shutdown
        // all read it, so calling them before init throws a NullPointerException.
        config = loadConfiguration(props);
        config.log();
    }


    public BaseGrantHandlerConfiguration getConfiguration() {
        return config;
    }


    /**
     * Returns {@code true} if the grant handler is enabled.
     *
     * @return {@code true} if the grant handler is enabled.
     */
    public boolean isEnabled() {
        return config.enable;
    }


    /**
     * Ensures the grant handler is enabled.
     *
     * @throws GeneralException The grant handler is disabled.
     */
    protected void ensureEnabled()
        throws GeneralException {
        if (! config.enable) {
            // Reported as unsupported_grant_type so that clients see the grant as unavailable, not
            // as a server failure.
            throw new GeneralException("Grant handler disabled", OAuth2Error.UNSUPPORTED_GRANT_TYPE);
        }
    }


    /**
     * Logs the received token request at debug level.
     *
     * @param tokenRequestParams The token request parameters.
     * @param clientID           The registered client ID.
     */
    protected void logTokenRequest(final TokenRequestParameters tokenRequestParams, final ClientID clientID) {

        Loggers.TOKEN.debug("[{}0002] {} grant handler: Received request: client_id={} scope={}", config.logPrefix, config.grantShortName, clientID, tokenRequestParams.getScope());
    }


    @Override
    public void shutdown() {

        Loggers.MAIN.info("[{}0014] Shutting down {} grant handler...", config.logPrefix, config.grantShortName);
    }
}
