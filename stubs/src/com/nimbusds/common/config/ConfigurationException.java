// Stand-in for the maker's unchecked configuration exception.
package com.nimbusds.common.config;

public class ConfigurationException extends RuntimeException {

    public ConfigurationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
