// Stand-in for the maker's checked exception carrying an OAuth 2.0 error.
package com.nimbusds.oauth2.sdk;

/**
 * Carries only a message and error object, unlike the SDK exception, which can also hold a client
 * ID, redirection URI and state.
 */
public class GeneralException extends Exception {

    private final ErrorObject errorObject;

    public GeneralException(final String message, final ErrorObject errorObject) {
        super(message);
        this.errorObject = errorObject;
    }

    public GeneralException(final ErrorObject errorObject) {
        this(errorObject.getDescription(), errorObject);
    }

    public ErrorObject getErrorObject() {
        return errorObject;
    }
}
