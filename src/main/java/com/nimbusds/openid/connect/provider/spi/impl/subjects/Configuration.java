package com.nimbusds.openid.connect.provider.spi.impl.subjects;

import com.nimbusds.common.config.ConfigurationException;
import com.nimbusds.common.config.LoggableConfiguration;
import com.nimbusds.oauth2.sdk.token.BearerAccessToken;
import com.nimbusds.openid.connect.provider.spi.impl.common.Loggers;
import com.thetransactioncompany.util.PropertyParseException;
import com.thetransactioncompany.util.PropertyRetriever;

import java.net.URL;
import java.util.Properties;

import net.jcip.annotations.Immutable;

/**
 * Login hint resolver web API delegator plugin configuration.
 *
 * <p>Properties (as inferred by
 * {@link com.nimbusds.openid.connect.provider.spi.impl.subjects.LoginHintResolverDelegator}):
 *
 * <ul>
 *     <li>op.loginHintResolver.webAPI.enable</li>
 *     <li>op.loginHintResolver.webAPI.url</li>
 *     <li>op.loginHintResolver.webAPI.apiAccessToken</li>
 *     <li>op.loginHintResolver.webAPI.connectTimeout</li>
 *     <li>op.loginHintResolver.webAPI.readTimeout</li>
 * </ul>
 */
@Immutable
final class Configuration implements LoggableConfiguration {
	
	
	/**
	 * The prefix of the configuration properties.
	 */
	public static final String PREFIX = "op.loginHintResolver.webAPI.";
	
	
	/**
	 * Enable flag.
	 */
	public final boolean enable;


	/**
	 * The login hint resolver endpoint URL. Specified if
	 * {@link #enable} is {@code true}.
	 */
	public final URL url;


	/**
	 * The access token (in the form of a bearer access token) for
	 * protecting the client API access. Specified if {@link #enable}
	 * is {@code true}.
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
	 * Creates a new login hint resolver Web API delegator plugin
	 * configuration.
	 *
	 * @param props The configuration properties. Must not be
	 *              {@code null}.
	 *
	 * @throws ConfigurationException On a configuration exception.
	 */
	Configuration(final Properties props) throws ConfigurationException {
		
		PropertyRetriever pr = new PropertyRetriever(props, true);

		try {
			// An absent property means disabled, so a missing properties file turns the resolver
			// off.
			enable = pr.getOptBoolean(PREFIX + "enable", false);

			// When disabled, no other property is read, so bad or missing values elsewhere cannot
			// fail startup.
			if (! enable) {
				// Leave all other settings unspecified
				url = null;
				apiAccessToken = null;
				connectTimeout = 0;
				readTimeout = 0;
				return;
			}

			// The URL and token are mandatory once enabled. A missing or malformed value raises
			// PropertyParseException, which is rethrown below.
			url = pr.getURL(PREFIX + "url");

			apiAccessToken = new BearerAccessToken(pr.getString(PREFIX + "apiAccessToken"));

			// Timeouts are optional in milliseconds, and 0 means no timeout.
			connectTimeout = pr.getOptInt(PREFIX + "connectTimeout", 0);

			readTimeout = pr.getOptInt(PREFIX + "readTimeout", 0);

		} catch (PropertyParseException e) {

			// Appends the offending property key, so the startup error names the setting to
			// correct.
			throw new ConfigurationException(e.getMessage() + ": Property: " + e.getPropertyKey(), e);
		}
	}


	@Override
	public void log() {

		// Nothing is logged when disabled. The API access token is never logged.
		if (! enable) {
			return;
		}

		Loggers.MAIN.info("[LHR0001] Login hint resolver: Endpoint URL: {}", url);
		Loggers.MAIN.info("[LHR0002] Login hint resolver: HTTP connect timeout: {} ms", connectTimeout);
		Loggers.MAIN.info("[LHR0003] Login hint resolver: HTTP read timeout: {} ms", readTimeout);
	}
}
