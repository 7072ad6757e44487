package com.nimbusds.openid.connect.provider.spi.impl.grants.handlers;

import com.nimbusds.common.config.ConfigurationException;
import com.nimbusds.common.config.LoggableConfiguration;
import com.nimbusds.openid.connect.provider.spi.impl.common.Loggers;
import com.thetransactioncompany.util.PropertyParseException;
import com.thetransactioncompany.util.PropertyRetriever;

import java.util.Objects;
import java.util.Properties;

import net.jcip.annotations.Immutable;

/**
 * Base grant handler configuration.
 *
 * <p>Properties:
 *
 * <ul>
 *     <li>[prefix]enable</li>
 * </ul>
 */
@Immutable
public class BaseGrantHandlerConfiguration implements LoggableConfiguration {


    /**
     * Enable flag.
     */
    public final boolean enable;


    /**
     * The prefix of the log message codes.
     */
    public final String logPrefix;


    /**
     * The short grant name for the log messages.
     */
    public final String grantShortName;


    /**
     * Creates a new base grant handler configuration.
     *
     * @param prefix         The prefix of the configuration properties.
     * @param props          The configuration properties. Must not be
     *                       {@code null}.
     * @param logPrefix      The prefix of the log message codes.
     * @param grantShortName The short grant name for the log messages.
     *
     * @throws ConfigurationException On a configuration exception.
     */
    public BaseGrantHandlerConfiguration(final String prefix,
                                         final Properties props,
                                         final String logPrefix,
                                         final String grantShortName)
        throws ConfigurationException {

        this.logPrefix = Objects.requireNonNull(logPrefix);
        this.grantShortName = Objects.requireNonNull(grantShortName);

        try {
            // An absent property means disabled
            enable = new PropertyRetriever(props, true).getOptBoolean(prefix + "enable", false);
        } catch (PropertyParseException e) {
            throw new ConfigurationException(e.getMessage() + ": Property: " + e.getPropertyKey(), e);
        }
    }


    @Override
    public void log() {

        Loggers.MAIN.info("[{}0000] {} grant handler enabled: {}", logPrefix, grantShortName, enable);
    }
}
