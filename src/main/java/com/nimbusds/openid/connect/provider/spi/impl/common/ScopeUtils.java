package com.nimbusds.openid.connect.provider.spi.impl.common;

import com.nimbusds.oauth2.sdk.Scope;

/**
 * Scope utilities.
 */
public final class ScopeUtils {


    /**
     * Resolves the authorised scope: the requested values that the client
     * is registered for, or the registered scope if none is requested.
     *
     * @param requested  The requested scope, {@code null} if none.
     * @param registered The registered client scope, {@code null} if none.
     *
     * @return The authorised scope, empty if the client has no registered
     *         scope.
     */
    public static Scope resolveAuthorizedScope(final Scope requested, final Scope registered) {

        Scope authorized = new Scope();

        if (registered == null) {
            return authorized;
        }

        if (requested == null || requested.isEmpty()) {
            authorized.addAll(registered);
            return authorized;
        }

        for (Scope.Value value : requested) {
            if (registered.contains(value)) {
                authorized.add(value);
            }
        }
        return authorized;
    }


    private ScopeUtils() {}
}
