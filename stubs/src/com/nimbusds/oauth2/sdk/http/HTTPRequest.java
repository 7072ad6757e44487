// Stand-in for the maker's HTTP request; send() really sends it with HttpURLConnection.
package com.nimbusds.oauth2.sdk.http;

import com.nimbusds.common.contenttype.ContentType;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import net.minidev.json.JSONObject;

public class HTTPRequest {

    public enum Method { GET, POST, PUT, DELETE }

    private final Method method;

    private final URL url;

    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private String body;

    private int connectTimeout;

    private int readTimeout;

    public HTTPRequest(final Method method, final URL url) {
        this.method = method;
        this.url = url;
    }

    public URL getURL() {
        return url;
    }

    public void ensureMethod(final Method expected) throws ParseException {
        if (method != expected) {
            throw new ParseException("The HTTP request method must be " + expected);
        }
    }

    public void setHeader(final String name, final String value) {
        headers.put(name, value);
    }

    public String getHeaderValue(final String name) {
        return headers.get(name);
    }

    public void setAuthorization(final String authorization) {
        setHeader("Authorization", authorization);
    }

    public void setEntityContentType(final ContentType contentType) {
        setHeader("Content-Type", contentType.toString());
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public JSONObject getBodyAsJSONObject() throws ParseException {
        return JSONObjectUtils.parse(body);
    }

    public void setConnectTimeout(final int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(final int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public HTTPResponse send() throws IOException {
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod(method.name());
        con.setConnectTimeout(connectTimeout);
        con.setReadTimeout(readTimeout);
        headers.forEach(con::setRequestProperty);
        if (body != null) {
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = con.getResponseCode();
        try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
            // Response headers are dropped here; the library's response keeps them.
            return new HTTPResponse(status, in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            con.disconnect();
        }
    }
}
