package com.nimbusds.openid.connect.provider.spi.impl.subjects;

import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.oauth2.sdk.token.BearerAccessToken;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;
import com.nimbusds.oauth2.sdk.util.StringUtils;
import com.nimbusds.openid.connect.provider.spi.impl.common.AbstractWebHandlerRequest;

import java.net.URL;
import java.util.Objects;

import net.minidev.json.JSONObject;

/**
 * Login hint resolver request.
 *
 *  <p>Example JSON object:
 *
 * <pre>
 * HTTP POST issuer_uri
 *
 * [ --header ]
 * Content-Type: application/json; charset=UTF-8
 *
 * [ --header ]
 * Authorization: Bearer ...
 *
 * [ --header ]
 * Issuer: https://issuer.example
 *
 * [ --data ]
 * {
 *     "login_hint" : "user@example.com"
 * }
 * </pre>
 */
public final class LoginHintResolverRequest
	extends AbstractWebHandlerRequest {


	/**
	 * The login hint.
	 */
	private final String loginHint;


	/**
	 * Creates a new login hint resolver request.
	 *
	 * @param issuer      The issuer. Must not be {@code null}.
	 * @param url         The OpenID Provider webhook endpoint URL. Must
	 *                    not be {@code null}.
	 * @param accessToken The access token. Must not be {@code null}.
	 * @param loginHint   The login hint. Must not be {@code null}.
	 */
	public LoginHintResolverRequest(final Issuer issuer,
					final URL url,
					final BearerAccessToken accessToken,
					final String loginHint) {
		super(issuer, url, accessToken);
		// A null login hint is rejected immediately with NullPointerException.
		this.loginHint = Objects.requireNonNull(loginHint);
	}


	/**
	 * Gets the login hint.
	 *
	 * @return The login hint.
	 */
	public String getLoginHint() {
		return loginHint;
	}


	@Override
	public JSONObject toJSONObject() {
		JSONObject o = new JSONObject();
		// The request body holds only the login_hint member. The issuer and bearer token travel in
		// headers.
		o.put("login_hint", loginHint);
		return o;
	}


	/**
	 * Parses a login hint resolver request from the specified HTTP
	 * request.
	 *
	 * @param httpRequest The HTTP request. Must not be {@code null}.
	 *
	 * @return The login hint resolver request.
	 *
	 * @throws ParseException If parsing failed.
	 */
	public static LoginHintResolverRequest parse(final HTTPRequest httpRequest)
		throws ParseException {

		// Any method other than POST is rejected with ParseException.
		httpRequest.ensureMethod(HTTPRequest.Method.POST);

		String issuerHeader = httpRequest.getHeaderValue("Issuer");

		// An empty or whitespace-only Issuer header counts as missing.
		if (StringUtils.isBlank(issuerHeader)) {
			throw new ParseException("Missing Issuer header");
		}

		Issuer issuer = new Issuer(issuerHeader);

		// The bearer token is taken from the Authorization header. An absent or malformed header
		// raises ParseException.
		BearerAccessToken accessToken = BearerAccessToken.parse(httpRequest);

		JSONObject jsonObject = httpRequest.getBodyAsJSONObject();

		// An absent or non-string login_hint raises ParseException here, before the constructor's
		// null check is reached.
		String loginHint = JSONObjectUtils.getString(jsonObject, "login_hint");

		// The endpoint URL is the URL the request was received on.
		return new LoginHintResolverRequest(issuer, httpRequest.getURL(), accessToken, loginHint);
	}
}
