// Stand-in for the host's plug-in initialisation context: web application resources.
package com.nimbusds.openid.connect.provider.spi;

import java.io.InputStream;

public interface InitContext {

    InputStream getResourceAsStream(String path);
}
