// Stand-in for the maker's ID token claims set (the type only; the plug-ins don't read it).
package com.nimbusds.openid.connect.sdk.claims;

public class IDTokenClaimsSet {
}
