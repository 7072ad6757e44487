package com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web.clientcredentials;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nimbusds.common.config.ConfigurationException;
import com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web.BaseWebConfiguration;

import java.util.Properties;

import org.junit.Test;

public class ClientCredentialsGrantDelegatorTest {

    @Test
    public void enabledWithoutURLNamesTheProperty() {
        Properties props = new Properties();
        props.setProperty("p.enable", "true");
        props.setProperty("p.apiAccessToken", "secret");
        ConfigurationException e = assertThrows(ConfigurationException.class, () -> new BaseWebConfiguration("p.", props, "T", "Test"));
        assertTrue(e.getMessage().endsWith("Property: p.url"));
    }
}
