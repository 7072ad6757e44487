// Stand-in for the maker's claims transports.
package com.nimbusds.openid.connect.sdk.claims;

public enum ClaimsTransport { USERINFO, ID_TOKEN }
