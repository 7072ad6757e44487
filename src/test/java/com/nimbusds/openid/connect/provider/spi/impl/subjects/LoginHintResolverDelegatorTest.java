package com.nimbusds.openid.connect.provider.spi.impl.subjects;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nimbusds.common.config.ConfigurationException;

import java.util.Properties;

import org.junit.Test;

public class LoginHintResolverDelegatorTest {

    @Test
    public void enabledWithoutURLNamesTheProperty() {
        Properties props = new Properties();
        props.setProperty("op.loginHintResolver.webAPI.enable", "true");
        props.setProperty("op.loginHintResolver.webAPI.apiAccessToken", "secret");
        ConfigurationException e = assertThrows(ConfigurationException.class, () -> new Configuration(props));
        assertTrue(e.getMessage().endsWith("Property: op.loginHintResolver.webAPI.url"));
    }
}
