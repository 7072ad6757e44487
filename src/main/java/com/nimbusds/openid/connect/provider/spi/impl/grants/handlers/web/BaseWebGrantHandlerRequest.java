package com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web;

import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.oauth2.sdk.token.BearerAccessToken;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;
import com.nimbusds.oauth2.sdk.util.MapUtils;
import com.nimbusds.oauth2.sdk.util.StringUtils;
import com.nimbusds.oauth2.sdk.util.URIUtils;
import com.nimbusds.openid.connect.provider.spi.grants.TokenRequestParameters;
import com.nimbusds.openid.connect.provider.spi.impl.common.AbstractWebHandlerRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minidev.json.JSONObject;

/**
 * Base web grant handler HTTP request.
 */
public class BaseWebGrantHandlerRequest
    extends AbstractWebHandlerRequest
    implements WebGrantHandlerRequest {


    /**
     * Token request parameters.
     */
    private final TokenRequestParameters tokenRequestParams;


    /**
     * The client identifier.
     */
    private final ClientID clientID;


    /**
     * Confidential client hint, {@code true} for a confidential client,
     * {@code false} for a public client, or empty if not specified.
     */
    private final Optional<Boolean> confidentialClient;


    /**
     * The client metadata.
     */
    private final JSONObject clientMetadata;


    /**
     * Constructs a new web handler request.
     *
     * @param issuer             The issuer identifier. Must not be
     *                           {@code null}.
     * @param url                The grant handler URL for a web call. Must
     *                           not be {@code null}.
     * @param accessToken        The access token. Must not be {@code null}.
     * @param tokenRequestParams The token request parameters. Must not
     *                           be {@code null}.
     * @param clientID           The client identifier. Must not be
     *                           {@code null}.
     * @param confidentialClient The confidential client ({@code true}),
     *                           public client ({@code false}) or not
     *                           specified (empty).
     * @param clientMetadata     The client metadata. Must not be
     *                           {@code null}.
     */
    public BaseWebGrantHandlerRequest(final Issuer issuer,
                                      final URL url,
                                      final BearerAccessToken accessToken,
                                      final TokenRequestParameters tokenRequestParams,
                                      final ClientID clientID,
                                      final Optional<Boolean> confidentialClient,
                                      final JSONObject clientMetadata) {
        super(issuer, url, accessToken);
        this.tokenRequestParams = Objects.requireNonNull(tokenRequestParams);
        this.clientID = Objects.requireNonNull(clientID);
        this.confidentialClient = Objects.requireNonNull(confidentialClient);
        this.clientMetadata = Objects.requireNonNull(clientMetadata);
    }


    @Override
    public TokenRequestParameters getTokenRequestParameters() {
        return tokenRequestParams;
    }


    @Override
    public ClientID getClientID() {
        return clientID;
    }


    @Override
    public Optional<Boolean> isConfidentialClient() {
        return confidentialClient;
    }


    @Override
    public JSONObject getClientMetadata() {
        return clientMetadata;
    }


    @Override
    public JSONObject toJSONObject() {

        JSONObject o = new JSONObject();

        // An absent scope or resource list is left out of the JSON rather than written as null.
        if (tokenRequestParams.getScope() != null) {
            o.put("scope", tokenRequestParams.getScope().toStringList());
        }

        if (tokenRequestParams.getResources() != null) {
            o.put("resources", URIUtils.toStringList(tokenRequestParams.getResources()));
        }

        // A custom parameter with a single value is flattened to a JSON string, one with several
        // values stays an array, and null or empty value lists are dropped. For example, {a=[x],
        // b=[x, y], c=[]} gives "a":"x","b":["x","y"]. Custom keys are written after scope and
        // resources but before client. A custom parameter named scope or resources therefore
        // replaces that entry, while client always ends up holding the client object.
        if (MapUtils.isNotEmpty(tokenRequestParams.getCustomParameters())) {
            for (Map.Entry<String,List<String>> en: tokenRequestParams.getCustomParameters().entrySet()) {
                List<String> values = en.getValue();
                if (values != null) {
                    if (values.size() == 1) {
                        o.put(en.getKey(), values.get(0));
                    }
                    if (values.size() > 1) {
                        o.put(en.getKey(), values);
                    }
                }
            }
        }

        // A shallow copy, so adding client_id and confidential leaves the stored metadata
        // unchanged. Metadata keys with those names are overwritten in the output.
        JSONObject clientJSONObject = new JSONObject(clientMetadata);
        clientJSONObject.put("client_id", clientID.getValue());
        confidentialClient.ifPresent(bool -> clientJSONObject.put("confidential", bool));
        o.put("client", clientJSONObject);

        return o;
    }


    /**
     * Parses the specified HTTP request to obtain a base grant handler
     * request.
     *
     * @param httpRequest The HTTP request. Must not be {@code null}.
     *
     * @return The base web handler request.
     *
     * @throws ParseException If parsing failed.
     */
    public static BaseWebGrantHandlerRequest parse(final HTTPRequest httpRequest)
        throws ParseException {

        // Only POST is accepted, matching the method toHTTPRequest produces.
        httpRequest.ensureMethod(HTTPRequest.Method.POST);

        String issuerHeader = httpRequest.getHeaderValue("Issuer");

        // A missing or blank Issuer header fails parsing.
        if (StringUtils.isBlank(issuerHeader)) {
            throw new ParseException("Missing Issuer header");
        }

        Issuer issuer = new Issuer(issuerHeader);

        BearerAccessToken accessToken = BearerAccessToken.parse(httpRequest);

        JSONObject jsonObject = httpRequest.getBodyAsJSONObject();

        // When present, scope must be an array of strings.
        Scope scope = jsonObject.containsKey("scope") ? new Scope(JSONObjectUtils.getStringArray(jsonObject, "scope")) : null;

        List<URI> resources = new LinkedList<>();
        // Resources are optional. Blank entries are skipped, and an entry that is not a valid URI
        // fails the whole parse.
        for (String resource : JSONObjectUtils.getStringList(jsonObject, "resources", Collections.emptyList())) {
            if (StringUtils.isNotBlank(resource)) {
                try {
                    resources.add(new URI(resource));
                } catch (URISyntaxException e) {
                    throw new ParseException("Invalid resource URI: " + e.getMessage());
                }
            }
        }

        // The client object and its client_id are both required.
        JSONObject clientObject = JSONObjectUtils.getJSONObject(jsonObject, "client");
        ClientID clientID = new ClientID(JSONObjectUtils.getString(clientObject, "client_id"));
        Optional<Boolean> confidentialClient;
        // The hint stays empty when the key is absent, so it round-trips with toJSONObject, which
        // writes it only when present.
        if (clientObject.containsKey("confidential")) {
            confidentialClient = Optional.of(JSONObjectUtils.getBoolean(clientObject, "confidential"));
        } else {
            confidentialClient = Optional.empty();
        }
        // What remains of the client object becomes the metadata. toJSONObject adds client_id and
        // confidential back.
        JSONObject clientMetadataObject = new JSONObject(clientObject);
        clientMetadataObject.remove("client_id");
        clientMetadataObject.remove("confidential");

        Map<String,List<String>> customParams = new HashMap<>();
        // Every other top-level key is treated as a custom parameter. A string becomes a
        // one-element list, an array must hold strings, and values of any other JSON type are
        // dropped.
        for (String key : jsonObject.keySet()) {
            if (Set.of("scope", "resources", "client").contains(key)) {
                continue;
            }
            if (jsonObject.get(key) instanceof String) {
                customParams.put(key, List.of(JSONObjectUtils.getString(jsonObject, key)));
            }
            if (jsonObject.get(key) instanceof List) {
                customParams.put(key, JSONObjectUtils.getStringList(jsonObject, key));
            }
        }

        return new BaseWebGrantHandlerRequest(
            issuer,
            httpRequest.getURL(),
            accessToken,
                new TokenRequestParameters() {
                @Override
                public Scope getScope() {
                    return scope;
                }

                @Override
                public List<URI> getResources() {
                    // Wrapped on each call so that callers cannot modify the parsed lists.
                    return Collections.unmodifiableList(resources);
                }

                @Override
                public Map<String, List<String>> getCustomParameters() {
                    return Collections.unmodifiableMap(customParams);
                }
            },
            clientID,
            confidentialClient,
            clientMetadataObject
        );
    }
}
