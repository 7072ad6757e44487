// Stand-in for the maker's JWS algorithm name.
package com.nimbusds.jose;

/**
 * Unlike the library, equality here is identity.
 */
public final class JWSAlgorithm {

    private final String name;

    private JWSAlgorithm(final String name) {
        this.name = name;
    }

    public static JWSAlgorithm parse(final String name) {
        return new JWSAlgorithm(name.trim());
    }

    @Override
    public String toString() {
        return name;
    }
}
