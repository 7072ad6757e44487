// Stand-in for the outside property parse exception, naming the offending key.
package com.thetransactioncompany.util;

public class PropertyParseException extends Exception {

    private final String propertyKey;

    public PropertyParseException(final String message, final String propertyKey) {
        super(message);
        this.propertyKey = propertyKey;
    }

    public String getPropertyKey() {
        return propertyKey;
    }
}
