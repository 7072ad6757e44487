/*
 * Decides whether a back-channel token request tied to an existing device session can be granted
 * without user interaction and, if so, builds the access, refresh and ID token and claims specs
 * for it. init loads the configuration from an optional web resource and must run first, since
 * isEnabled and processBackChannelRequest both read the config field, which stays null until then.
 * processBackChannelRequest resolves the authorized scope, rejects with interaction_required when
 * a configured scope or the client's default max age calls for a fresh login, and otherwise wraps
 * the configured token settings in a DeviceSSOBackChannelAuthorization.
 */
package com.nimbusds.openid.connect.provider.spi.impl.nativesso.handlers;

import com.nimbusds.oauth2.sdk.GeneralException;
import com.nimbusds.oauth2.sdk.OAuth2Error;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.Subject;
import com.nimbusds.openid.connect.provider.spi.InitContext;
import com.nimbusds.openid.connect.provider.spi.grants.AccessTokenSpec;
import com.nimbusds.openid.connect.provider.spi.grants.ClaimsSpec;
import com.nimbusds.openid.connect.provider.spi.grants.IDTokenSpec;
import com.nimbusds.openid.connect.provider.spi.grants.RefreshTokenSpec;
import com.nimbusds.openid.connect.provider.spi.grants.TokenRequestParameters;
import com.nimbusds.openid.connect.provider.spi.impl.common.ClientMetadataFilter;
import com.nimbusds.openid.connect.provider.spi.impl.common.Loggers;
import com.nimbusds.openid.connect.provider.spi.impl.common.ScopeUtils;
import com.nimbusds.openid.connect.provider.spi.internal.sessionstore.SubjectSession;
import com.nimbusds.openid.connect.provider.spi.nativesso.DeviceSSOBackChannelAuthorization;
import com.nimbusds.openid.connect.provider.spi.nativesso.DeviceSSOHandler;
import com.nimbusds.openid.connect.provider.spi.nativesso.DeviceSSOHandlerContext;
import com.nimbusds.openid.connect.sdk.OIDCError;
import com.nimbusds.openid.connect.sdk.OIDCScopeValue;
import com.nimbusds.openid.connect.sdk.claims.ClaimsTransport;
import com.nimbusds.openid.connect.sdk.claims.IDTokenClaimsSet;
import com.nimbusds.openid.connect.sdk.rp.OIDCClientMetadata;

import java.io.InputStream;
import java.time.Instant;
import java.util.Date;
import java.util.Properties;

import net.jcip.annotations.ThreadSafe;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Local Device SSO handler.
 */
@ThreadSafe
public class LocalDeviceSSOHandler implements DeviceSSOHandler {


	/**
	 * The deviceSSOHandler file path.
	 */
	public static final String CONFIG_FILE_PATH = "/WEB-INF/deviceSSOHandler.properties";


	/**
	 * The configuration.
	 */
	private Configuration config;


	@Override
	public void init(final InitContext initContext)
		throws Exception {

		// When the resource is absent the configuration is parsed from this empty property set.
		Properties props = new Properties();
		InputStream inputStream = initContext.getResourceAsStream(CONFIG_FILE_PATH);

		Loggers.MAIN.debug("[DS1000] Loading {}: File {}found", CONFIG_FILE_PATH, inputStream != null ? "" : "not ");

		if (inputStream != null) {
			// Try-with-resources closes the stream after loading, including when load throws.
			try (inputStream) {
				props.load(inputStream);
			}
			// Logs the whole property set, keys and values.
			Loggers.MAIN.debug("[DS1001] Loaded {} properties: {}", CONFIG_FILE_PATH, props);
		}

		// Parse config
		config = new Configuration(props);

		// Log final config
		config.log();
	}


	@Override
	public boolean isEnabled() {

		// Before init the config is null, so this call throws NullPointerException.
		return config.enable;
	}


	/**
	 * Package-private accessor; returns null until init has run.
	 */
	@Nullable
	Configuration getConfiguration() { return config; }


	@Override
	public DeviceSSOBackChannelAuthorization processBackChannelRequest(final Subject subject,
									   final IDTokenClaimsSet idTokenClaimsSet,
									   final SubjectSession deviceSession,
									   final TokenRequestParameters tokenRequestParams,
									   final ClientID clientID,
									   final boolean confidentialClient,
									   final OIDCClientMetadata clientMetadata,
									   final DeviceSSOHandlerContext handlerCtx)
		throws GeneralException {

		// A disabled handler reports the grant as unsupported rather than as an interaction error.
		if (! config.enable) {
			throw new GeneralException("Device SSO handler disabled", OAuth2Error.UNSUPPORTED_GRANT_TYPE);
		}

		// Resolves the authorized scope from the requested and the registered client scope
		Scope authorizedScope = ScopeUtils.resolveAuthorizedScope(tokenRequestParams.getScope(), clientMetadata.getScope());

		// Checks if scope requires user interaction
		assert config.scopeRequiringInteraction != null;
		// One matching value is enough: with a configured value "payment" and an authorized scope
		// "openid payment", the request is rejected with HTTP 400.
		for (Scope.Value requiresInteraction: config.scopeRequiringInteraction) {
			if (authorizedScope.contains(requiresInteraction)) {
				throw new GeneralException(OIDCError.INTERACTION_REQUIRED.setHTTPStatusCode(400));
			}
		}

		// A negative default max age skips both checks, and zero always forces a login.
		if (clientMetadata.getDefaultMaxAge() > -1) {
			if (clientMetadata.getDefaultMaxAge() == 0) {
				throw new GeneralException(OIDCError.INTERACTION_REQUIRED.setHTTPStatusCode(400).setDescription("Login required"));
			}

			// Rejects once the session's authentication is older than the max age, e.g.
			// authenticated at 10:00 with max age 3600 is rejected after 11:00.
			if (deviceSession.getSubjectAuthentication().getTime().plusSeconds(clientMetadata.getDefaultMaxAge()).isBefore(Instant.now())) {
				throw new GeneralException(OIDCError.INTERACTION_REQUIRED.setHTTPStatusCode(400).setDescription("Login required"));
			}
		}

		assert config.accessToken != null;
		assert config.refreshToken != null;

		// Without the openid scope no ID token is issued, and the claims spec below then falls
		// back to UserInfo delivery instead of the configured transport.
		boolean issueIDToken = authorizedScope.contains(OIDCScopeValue.OPENID);

		// The auth_time is only filled in when the client registered for it, and ACR and AMR come
		// straight from the session; the client metadata passed on is reduced to the configured
		// field list.
		return new DeviceSSOBackChannelAuthorization(
			authorizedScope,
			new AccessTokenSpec(
				config.accessToken.lifetime,
				config.accessToken.audienceList,
				config.accessToken.encoding,
				config.accessToken.encrypt
			),
			new RefreshTokenSpec(
				config.refreshToken.issue,
				config.refreshToken.lifetime,
				config.refreshToken.maxIdleTime,
				config.refreshToken.rotate
			),
			new IDTokenSpec(
				issueIDToken,
				0,
				clientMetadata.requiresAuthTime() ?
					resolveSubjectAuthTime(deviceSession) :
					null,
				deviceSession.getSubjectAuthentication().getACR(),
				deviceSession.getSubjectAuthentication().getAMRList(),
				null
			),
			new ClaimsSpec(
				handlerCtx.resolveClaimNames(authorizedScope),
				null,
				null,
				null,
				issueIDToken ?
					config.claimsTransport :
					ClaimsTransport.USERINFO
			),
			new ClientMetadataFilter(config.accessToken.includeClientMetadataFields).filter(clientMetadata));
	}


	/**
	 * Converts the session's authentication instant to a Date, returning null when the session
	 * carries no time.
	 */
	private static @Nullable Date resolveSubjectAuthTime(final SubjectSession deviceSession) {

		Instant authTime = deviceSession.getSubjectAuthentication().getTime();
		if (authTime == null) {
			return null;
		}

		return Date.from(authTime);
	}
}
