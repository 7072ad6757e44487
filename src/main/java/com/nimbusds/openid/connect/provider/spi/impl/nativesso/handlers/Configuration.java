package com.nimbusds.openid.connect.provider.spi.impl.nativesso.handlers;

import com.nimbusds.common.config.ConfigurationException;
import com.nimbusds.common.config.LoggableConfiguration;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.openid.connect.provider.spi.impl.common.AccessTokenConfig;
import com.nimbusds.openid.connect.provider.spi.impl.common.Loggers;
import com.nimbusds.openid.connect.provider.spi.impl.common.RefreshTokenConfig;
import com.nimbusds.openid.connect.sdk.claims.ClaimsTransport;
import com.thetransactioncompany.util.PropertyParseException;
import com.thetransactioncompany.util.PropertyRetriever;

import java.util.Collections;
import java.util.Properties;

import net.jcip.annotations.Immutable;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Local device SSO handler configuration.
 *
 * <p>Properties (as inferred by {@link LocalDeviceSSOHandler}):
 *
 * <ul>
 *     <li>op.deviceSSOHandler.enable</li>
 *     <li>op.deviceSSOHandler.scopeRequiringInteraction</li>
 *     <li>op.deviceSSOHandler.accessToken.*</li>
 *     <li>op.deviceSSOHandler.refreshToken.*</li>
 *     <li>op.deviceSSOHandler.claimsTransport</li>
 * </ul>
 */
@Immutable
final class Configuration implements LoggableConfiguration {


	/**
	 * The prefix of the configuration properties.
	 */
	public static final String PREFIX = "op.deviceSSOHandler.";


	/**
	 * Enable flag.
	 */
	public final boolean enable;


	/**
	 * The scope values that require user interaction. Specified if
	 * {@link #enable} is {@code true}.
	 */
	public final @Nullable Scope scopeRequiringInteraction;


	/**
	 * The access token settings. Specified if {@link #enable} is
	 * {@code true}.
	 */
	public final @Nullable AccessTokenConfig accessToken;


	/**
	 * The refresh token settings. Specified if {@link #enable} is
	 * {@code true}.
	 */
	public final @Nullable RefreshTokenConfig refreshToken;


	/**
	 * The transport of the consented claims when an ID token is
	 * issued. Specified if {@link #enable} is {@code true}.
	 */
	public final @Nullable ClaimsTransport claimsTransport;


	/**
	 * Creates a new local device SSO handler configuration.
	 *
	 * @param props The configuration properties. Must not be
	 *              {@code null}.
	 *
	 * @throws ConfigurationException On a configuration exception.
	 */
	Configuration(final Properties props) throws ConfigurationException {

		PropertyRetriever pr = new PropertyRetriever(props, true);

		try {
			enable = pr.getOptBoolean(PREFIX + "enable", false);

			if (! enable) {
				scopeRequiringInteraction = null;
				accessToken = null;
				refreshToken = null;
				claimsTransport = null;
				return;
			}

			scopeRequiringInteraction = new Scope(pr.getOptStringList(PREFIX + "scopeRequiringInteraction", Collections.emptyList()).toArray(new String[0]));

			accessToken = new AccessTokenConfig(PREFIX, props);

			refreshToken = new RefreshTokenConfig(PREFIX, props);

			claimsTransport = pr.getOptEnum(PREFIX + "claimsTransport", ClaimsTransport.class, ClaimsTransport.USERINFO);

		} catch (PropertyParseException e) {

			throw new ConfigurationException(e.getMessage() + ": Property: " + e.getPropertyKey(), e);
		}
	}


	@Override
	public void log() {

		Loggers.MAIN.info("[DS0000] Device SSO handler enabled: {}", enable);

		if (! enable) {
			return;
		}

		Loggers.MAIN.info("[DS0001] Device SSO handler: Scope requiring interaction: {}", scopeRequiringInteraction);
		accessToken.log("DS");
		refreshToken.log("DS");
		Loggers.MAIN.info("[DS0002] Device SSO handler: Claims transport: {}", claimsTransport);
	}
}
