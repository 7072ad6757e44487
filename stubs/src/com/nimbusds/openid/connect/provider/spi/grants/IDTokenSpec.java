// Stand-in for the host's ID token specification.
package com.nimbusds.openid.connect.provider.spi.grants;

import com.nimbusds.oauth2.sdk.id.Subject;

import java.util.Date;
import java.util.List;

public record IDTokenSpec(boolean issue, long lifetime, Date authTime, String acr, List<String> amrList, Subject impersonatedSubject) {
}
