package com.nimbusds.openid.connect.provider.spi.impl.nativesso.handlers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.Test;

public class LocalDeviceSSOHandlerTest {

    @Test
    public void disabledConfigurationReadsNothingElse() {
        Properties props = new Properties();
        props.setProperty("op.deviceSSOHandler.accessToken.lifetime", "not a number");
        props.setProperty("op.deviceSSOHandler.claimsTransport", "NOWHERE");
        Configuration config = new Configuration(props);
        assertFalse(config.enable);
        assertNull(config.accessToken);
        assertNull(config.claimsTransport);
    }
}
