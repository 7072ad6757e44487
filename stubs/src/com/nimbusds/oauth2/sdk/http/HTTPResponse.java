// Stand-in for the maker's HTTP response: status code and body.
package com.nimbusds.oauth2.sdk.http;

import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;

import net.minidev.json.JSONObject;

public class HTTPResponse {

    private final int statusCode;

    private final String body;

    public HTTPResponse(final int statusCode, final String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean indicatesSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    public String getBody() {
        return body;
    }

    /**
     * Parses the body without the SDK's check that the Content-Type is JSON.
     */
    public JSONObject getBodyAsJSONObject() throws ParseException {
        return JSONObjectUtils.parse(body);
    }
}
