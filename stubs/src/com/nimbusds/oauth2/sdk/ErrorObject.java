// Stand-in for the maker's OAuth 2.0 error: code, description and HTTP status.
package com.nimbusds.oauth2.sdk;

import com.nimbusds.oauth2.sdk.http.HTTPResponse;

import java.util.Objects;

import net.minidev.json.JSONObject;

public class ErrorObject {

    private final String code;

    private final String description;

    private final int httpStatusCode;

    public ErrorObject(final String code, final String description, final int httpStatusCode) {
        this.code = code;
        this.description = description;
        this.httpStatusCode = httpStatusCode;
    }

    public static ErrorObject parse(final HTTPResponse httpResponse) {
        JSONObject o;
        try {
            o = httpResponse.getBodyAsJSONObject();
        } catch (ParseException e) {
            o = new JSONObject();
        }
        // Reads only error and error_description; the library's parse also takes error_uri.
        return new ErrorObject(o.getAsString("error"), o.getAsString("error_description"), httpResponse.getStatusCode());
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public int getHTTPStatusCode() {
        return httpStatusCode;
    }

    public ErrorObject setHTTPStatusCode(final int httpStatusCode) {
        return new ErrorObject(code, description, httpStatusCode);
    }

    public ErrorObject setDescription(final String description) {
        return new ErrorObject(code, description, httpStatusCode);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof ErrorObject && Objects.equals(code, ((ErrorObject) other).code);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }
}
