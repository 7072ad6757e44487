// Stand-in for the host's plug-in life cycle: init, enabled check and shutdown.
package com.nimbusds.openid.connect.provider.spi;

public interface Lifecycle {

    void init(InitContext initContext) throws Exception;

    boolean isEnabled();

    default void shutdown() {
    }
}
