/*
 * Checks the three branches of resolveAuthorizedScope.
 */
package com.nimbusds.openid.connect.provider.spi.impl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nimbusds.oauth2.sdk.Scope;

import org.junit.Test;

public class ScopeUtilsTest {

    @Test
    public void keepsOnlyRegisteredValuesElseFallsBackToRegistered() {
        Scope registered = new Scope("openid", "email");
        // The requested scope {openid, admin} against the registered scope {openid, email} yields
        // {openid}. The value admin is dropped because it is not registered.
        assertEquals(new Scope("openid"), ScopeUtils.resolveAuthorizedScope(new Scope("openid", "admin"), registered));
        assertEquals(registered, ScopeUtils.resolveAuthorizedScope(null, registered));
        assertTrue(ScopeUtils.resolveAuthorizedScope(new Scope("openid"), null).isEmpty());
    }
}
