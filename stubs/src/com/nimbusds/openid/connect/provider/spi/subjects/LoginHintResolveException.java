// Stand-in for the host's exception for a login hint that resolves to no subject.
package com.nimbusds.openid.connect.provider.spi.subjects;

public class LoginHintResolveException extends Exception {

    public LoginHintResolveException(final String message) {
        super(message);
    }
}
