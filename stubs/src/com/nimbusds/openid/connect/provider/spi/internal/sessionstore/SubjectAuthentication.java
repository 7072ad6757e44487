// Stand-in for the host's record of a subject's authentication.
package com.nimbusds.openid.connect.provider.spi.internal.sessionstore;

import java.time.Instant;
import java.util.List;

public final class SubjectAuthentication {

    private final Instant time;

    private final String acr;

    private final List<String> amrList;

    public SubjectAuthentication(final Instant time, final String acr, final List<String> amrList) {
        this.time = time;
        this.acr = acr;
        this.amrList = amrList;
    }

    public Instant getTime() {
        return time;
    }

    public String getACR() {
        return acr;
    }

    public List<String> getAMRList() {
        return amrList;
    }
}
