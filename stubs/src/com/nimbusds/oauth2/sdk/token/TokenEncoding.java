// Stand-in for the maker's access token encodings.
package com.nimbusds.oauth2.sdk.token;

public enum TokenEncoding { IDENTIFIER, SELF_CONTAINED }
