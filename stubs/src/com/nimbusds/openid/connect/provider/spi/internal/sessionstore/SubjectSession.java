// Stand-in for the host's subject (device) session.
package com.nimbusds.openid.connect.provider.spi.internal.sessionstore;

public interface SubjectSession {

    SubjectAuthentication getSubjectAuthentication();
}
