package com.nimbusds.openid.connect.provider.spi.impl.common;

import com.nimbusds.openid.connect.sdk.rp.OIDCClientMetadata;

import java.util.Set;

import net.jcip.annotations.Immutable;
import net.minidev.json.JSONObject;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Selects the client metadata fields to include in a token.
 */
@Immutable
public final class ClientMetadataFilter {


    /**
     * The names of the client metadata fields to include.
     */
    private final Set<String> fieldNames;


    public ClientMetadataFilter(final Set<String> fieldNames) {
        this.fieldNames = fieldNames;
    }


    /**
     * Returns the client metadata fields whose names are configured.
     *
     * @param clientMetadata The client metadata.
     *
     * @return The selected fields, {@code null} if none is present.
     */
    public @Nullable JSONObject filter(final OIDCClientMetadata clientMetadata) {

        JSONObject filtered = new JSONObject();
        clientMetadata.toJSONObject().forEach((name, value) -> {
            if (fieldNames.contains(name)) {
                filtered.put(name, value);
            }
        });
        return filtered.isEmpty() ? null : filtered;
    }
}
