// Stand-in for the host's login hint resolver plug-in type.
package com.nimbusds.openid.connect.provider.spi.subjects;

import com.nimbusds.oauth2.sdk.id.Subject;
import com.nimbusds.openid.connect.provider.spi.InvocationContext;
import com.nimbusds.openid.connect.provider.spi.Lifecycle;

public interface LoginHintResolver extends Lifecycle {

    Subject resolveToSubject(String loginHint, InvocationContext invocationCtx) throws LoginHintResolveException;
}
