/*
 * Resolves a login hint to a subject by POSTing it to a configured web API. init loads the
 * properties into a Configuration, and resolveToSubject then builds a LoginHintResolverRequest
 * from the caller's issuer and the configured URL, token and hint, and sends it with the
 * configured timeouts. A 400 unknown_user_id reply becomes a LoginHintResolveException; other
 * error statuses, I/O failures and unreadable bodies become RuntimeExceptions; a success yields
 * the Subject named in the "sub" member.
 */
package com.nimbusds.openid.connect.provider.spi.impl.subjects;

import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.ciba.CIBAError;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.id.Subject;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;
import com.nimbusds.oauth2.sdk.util.StringUtils;
import com.nimbusds.openid.connect.provider.spi.InitContext;
import com.nimbusds.openid.connect.provider.spi.InvocationContext;
import com.nimbusds.openid.connect.provider.spi.impl.common.Loggers;
import com.nimbusds.openid.connect.provider.spi.subjects.LoginHintResolveException;
import com.nimbusds.openid.connect.provider.spi.subjects.LoginHintResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import net.jcip.annotations.ThreadSafe;
import net.minidev.json.JSONObject;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Simple login hint resolver web API delegator plugin.
 *
 * <p>Expects configuration properties, prefixed with {@link Configuration#PREFIX}.
 * See the Javadocs of {@link Configuration} for details.
 */
@ThreadSafe
public class LoginHintResolverDelegator implements LoginHintResolver {


	/**
	 * The loginHintResolverWebAPI file path.
	 */
	public static final String CONFIG_FILE_PATH = "/WEB-INF/loginHintResolverWebAPI.properties";


	/**
	 * The configuration.
	 */
	private @Nullable Configuration config;


	@Override
	public void init(final InitContext initContext)
		throws Exception {

		// A missing resource leaves these properties empty, so Configuration comes out disabled
		// with no URL or token.
		Properties props = new Properties();
		InputStream inputStream = initContext.getResourceAsStream(CONFIG_FILE_PATH);

		Loggers.MAIN.debug("[LHR1000] Loading {}: File {}found", CONFIG_FILE_PATH, inputStream != null ? "" : "not ");

		if (inputStream != null) {
			try (inputStream) {
				props.load(inputStream);
			}
			// Only property names are logged, so the API access token value stays out of the log.
			Loggers.MAIN.debug("[LHR1001] Loaded {} properties: {}", CONFIG_FILE_PATH, props.stringPropertyNames());
		}

		// With enable set, a missing or malformed url or apiAccessToken makes this throw a
		// ConfigurationException.
		config = new Configuration(props);
		config.log();
	}


	@Nullable
	Configuration getConfiguration() { return config; }


	@Override
	public boolean isEnabled() {

		// True only when init has run and the enable flag is set.
		return ! (config == null || ! config.enable);
	}


	@Override
	public Subject resolveToSubject(final String loginHint,
					final InvocationContext invocationCtx)
		throws LoginHintResolveException {

		// Guarantees the URL and token read below are non-null, as Configuration leaves them null
		// when disabled.
		if (! isEnabled()) {
			throw new RuntimeException("Login hint resolver disabled");
		}

		LoginHintResolverRequest request = new LoginHintResolverRequest(
			invocationCtx.getIssuer(),
			getConfiguration().url,
			getConfiguration().apiAccessToken,
			loginHint
		);

		// Timeouts are in milliseconds, with zero meaning none.
		HTTPRequest httpRequest = request.toHTTPRequest(
			getConfiguration().connectTimeout,
			getConfiguration().readTimeout
		);

		Loggers.CIBA.debug("[LHR0007] Login hint resolver: New HTTP POST to {}", httpRequest.getURL());
		HTTPResponse httpResponse;

		try {
			httpResponse = httpRequest.send();
		} catch (IOException e) {
			Loggers.CIBA.error("[LHR0008] Login hint resolver: HTTP exception: {}", e.getMessage(), e);
			// Network failures are kept apart from the unknown-user outcome, which alone uses
			// LoginHintResolveException.
			throw new RuntimeException(e.getMessage());
		}

		if (! httpResponse.indicatesSuccess()) {
			ErrorObject errorObject = ErrorObject.parse(httpResponse);
			
			// Both the status and the error code must match; for example, a 404 or a 400
			// invalid_request falls through to the unexpected-response branch.
			if (400 == errorObject.getHTTPStatusCode() && CIBAError.UNKNOWN_USER_ID.equals(errorObject)) {
				// A non-blank description from the API is passed on as the exception message.
				if (StringUtils.isNotBlank(errorObject.getDescription())) {
					Loggers.CIBA.info("[LHR0004] Login hint resolver: Unknown user ID: {}", errorObject.getDescription());
					throw new LoginHintResolveException(errorObject.getDescription());
				}
				Loggers.CIBA.info("[LHR0004] Login hint resolver: Unknown user ID");
				throw new LoginHintResolveException("Unknown user ID");
			}
			
			Loggers.CIBA.error("[LHR0011] Login hint resolver: Unexpected HTTP response: {}", httpResponse.getStatusCode());
			throw new RuntimeException("Unexpected HTTP response: " + httpResponse.getStatusCode());
		}

		Loggers.TOKEN.debug("[LHR0009] Login hint resolver: Received response: {}", httpResponse.getBody());

		try {
			JSONObject jsonObject = httpResponse.getBodyAsJSONObject();
			// getNonBlankString throws when "sub" is missing or blank, and a non-JSON body throws
			// too; both are caught below. A body {"sub":"u123"} yields subject u123.
			return new Subject(JSONObjectUtils.getNonBlankString(jsonObject, "sub"));
		} catch (Exception e) {
			Loggers.CIBA.error("[LHR0010] Login hint resolver: Invalid response: {}", e.getMessage(), e);
			throw new RuntimeException("Invalid response: " + e.getMessage());
		}
	}
}
