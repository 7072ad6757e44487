/*
 * Holds the issuer, endpoint URL and bearer token that a web handler request carries, each checked
 * for null when the object is built, and turns them into an outgoing JSON POST. Subclasses supply
 * the body through toJSONObject, which toHTTPRequest calls each time it builds a request.
 */
package com.nimbusds.openid.connect.provider.spi.impl.common;

import com.nimbusds.common.contenttype.ContentType;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.oauth2.sdk.token.BearerAccessToken;

import java.net.URL;
import java.util.Objects;

public abstract class AbstractWebHandlerRequest implements WebHandlerRequest {

    private final Issuer issuer;

    private final URL url;

    private final BearerAccessToken accessToken;


    public AbstractWebHandlerRequest(final Issuer issuer, final URL url, final BearerAccessToken accessToken) {
        this.issuer = Objects.requireNonNull(issuer);
        this.url = Objects.requireNonNull(url);
        this.accessToken = Objects.requireNonNull(accessToken);
    }


    @Override
    public Issuer getIssuer() {
        return issuer;
    }


    @Override
    public URL getURL() {
        return url;
    }


    @Override
    public BearerAccessToken getAccessToken() {
        return accessToken;
    }


    @Override
    public HTTPRequest toHTTPRequest(final int httpConnectTimeout, final int httpReadTimeout) {
        final HTTPRequest httpRequest = new HTTPRequest(HTTPRequest.Method.POST, url);
        // The access token goes out as the Authorization header, while the issuer is sent
        // separately in a custom Issuer header.
        httpRequest.setAuthorization(accessToken.toAuthorizationHeader());
        httpRequest.setHeader("Issuer", getIssuer().getValue());
        httpRequest.setEntityContentType(ContentType.APPLICATION_JSON);
        // The body is serialized when this method is called, so the request reflects the
        // subclass's state at that moment.
        httpRequest.setBody(toJSONObject().toJSONString());
        httpRequest.setConnectTimeout(httpConnectTimeout);
        httpRequest.setReadTimeout(httpReadTimeout);
        return httpRequest;
    }
}
