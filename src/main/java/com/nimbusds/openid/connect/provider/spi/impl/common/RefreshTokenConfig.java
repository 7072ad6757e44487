/*
 * Reads the refresh token settings for one handler from a properties set, with every key formed by
 * appending a fixed suffix to the caller's prefix, and writes them to the main log under numbered
 * codes. The constructor does all the parsing and throws PropertyParseException unwrapped, so the
 * caller decides how to report a bad value. After construction the four public fields are final,
 * and log only reads them.
 */
package com.nimbusds.openid.connect.provider.spi.impl.common;

import com.thetransactioncompany.util.PropertyParseException;
import com.thetransactioncompany.util.PropertyRetriever;

import java.util.Properties;

import net.jcip.annotations.Immutable;

@Immutable
public final class RefreshTokenConfig {


    public final boolean issue;


    public final long lifetime;


    public final long maxIdleTime;


    public final boolean rotate;


    public RefreshTokenConfig(final String prefix,
                              final Properties props)
        throws PropertyParseException {

        PropertyRetriever pr = new PropertyRetriever(props, true);

        // The key is the prefix plus a fixed suffix. With prefix "op.deviceSSOHandler." it is
        // "op.deviceSSOHandler.refreshToken.issue". When the key is absent, issuing defaults to
        // on.
        issue = pr.getOptBoolean(prefix + "refreshToken.issue", true);

        // 0 for OP's default expiration time
        lifetime = pr.getOptLong(prefix + "refreshToken.lifetime", 0L);

        // 0 for no idle time limit
        maxIdleTime = pr.getOptLong(prefix + "refreshToken.maxIdleTime", 0L);

        // Rotation stays off unless the property sets it.
        rotate = pr.getOptBoolean(prefix + "refreshToken.rotate", false);
    }


    public void log(final String logPrefix) {
        Loggers.MAIN.info("[" + logPrefix + "0111] Issue refresh token: {}", issue);
        // Any value that is not positive, including a negative one, is logged as "default". With
        // logPrefix "DS" the line code reads "[DS0112]".
        Loggers.MAIN.info("[" + logPrefix + "0112] Refresh token lifetime: {}", lifetime > 0 ? lifetime : "default");
        Loggers.MAIN.info("[" + logPrefix + "0113] Refresh token max idle time: {}", maxIdleTime > 0 ? maxIdleTime : "none");
        Loggers.MAIN.info("[" + logPrefix + "0114] Rotate refresh token: {}", rotate);
    }
}
