// Stand-in for the host's grant handler plug-in type.
package com.nimbusds.openid.connect.provider.spi.grants;

import com.nimbusds.openid.connect.provider.spi.Lifecycle;

public interface GrantHandler extends Lifecycle {
}
