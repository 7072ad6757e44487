/*
 * Reads access token settings from properties whose keys all begin with a caller-given prefix, and
 * can write them to the main log. All parsing happens once in the constructor, which leaves every
 * field public and final. The JWS algorithm and encryption flag are read only for self-contained
 * encoding and are otherwise left empty.
 */
package com.nimbusds.openid.connect.provider.spi.impl.common;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.oauth2.sdk.id.Audience;
import com.nimbusds.oauth2.sdk.token.TokenEncoding;
import com.nimbusds.oauth2.sdk.util.StringUtils;
import com.thetransactioncompany.util.PropertyParseException;
import com.thetransactioncompany.util.PropertyRetriever;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import net.jcip.annotations.Immutable;

@Immutable
public final class AccessTokenConfig {


    public final long lifetime;


    public final TokenEncoding encoding;


    public final Optional<JWSAlgorithm> jwsAlg;


    public final Optional<Boolean> encrypt;


    public final List<Audience> audienceList;


    public final Set<String> includeClientMetadataFields;


    public AccessTokenConfig(final String prefix,
                             final Properties props)
        throws PropertyParseException {

        PropertyRetriever pr = new PropertyRetriever(props, true);

        // 0 for OP's default expiration time
        lifetime = pr.getOptLong(prefix + "accessToken.lifetime", 0L);

        // When the key is absent, the encoding defaults to SELF_CONTAINED, so the JWS algorithm
        // and encryption branch below runs by default.
        encoding = pr.getOptEnum(prefix + "accessToken.encoding", TokenEncoding.class, TokenEncoding.SELF_CONTAINED);

        if (encoding.equals(TokenEncoding.SELF_CONTAINED)) {
            String algValue = pr.getOptString(prefix + "accessToken.jwsAlg", null);
            // A missing or blank value gives an empty algorithm, which log then prints as null.
            jwsAlg = StringUtils.isNotBlank(algValue) ? Optional.of(JWSAlgorithm.parse(algValue)) : Optional.empty();
            // An absent key yields Optional.of(false), so this field is empty only for encodings
            // other than self-contained.
            encrypt = pr.getOptBoolean(prefix + "accessToken.encrypt", Optional.of(false));
        } else {
            jwsAlg = Optional.empty();
            encrypt = Optional.empty();
        }

        audienceList = Audience.create(pr.getOptStringList(prefix + "accessToken.audienceList", null));

        // The list is copied into a HashSet, so a field named twice is kept once, and a missing
        // key gives an empty set.
        includeClientMetadataFields = new HashSet<>(
            pr.getOptStringList(prefix + "accessToken.includeClientMetadataFields", Collections.emptyList()));
    }


    public void log(final String logPrefix) {
        // Any lifetime of zero or below is logged as "default". For example, 3600 is logged as
        // 3600, while 0 (the value used when the key is missing) is logged as "default".
        Loggers.MAIN.info("[" + logPrefix + "0101] Access token lifetime: {}", lifetime > 0 ? lifetime : "default");
        Loggers.MAIN.info("[" + logPrefix + "0102] Access token encoding: {}", encoding);
        // This uses the same condition as the constructor, so the algorithm and encryption lines
        // appear only when those settings were read.
        if (encoding.equals(TokenEncoding.SELF_CONTAINED)) {
            Loggers.MAIN.info("[" + logPrefix + "0150] Access JWT algorithm: {}", jwsAlg.orElse(null));
            Loggers.MAIN.info("[" + logPrefix + "0103] Access JWT encrypt: {}", encrypt.orElse(false));
        }
        Loggers.MAIN.info("[" + logPrefix + "0104] Access token audience: {}", audienceList);
        Loggers.MAIN.info("[" + logPrefix + "0105] Client metadata fields to include in access tokens: {}", includeClientMetadataFields);
    }
}
