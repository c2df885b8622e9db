// Stand-in for the certificate transparency library's CTHostnameVerifierBuilder. No certificate
// transparency check is made: the built verifier hands every host to the wrapped verifier.
package com.babylon.certificatetransparency;

import javax.net.ssl.HostnameVerifier;

public class CTHostnameVerifierBuilder {
    private final HostnameVerifier mDelegate;

    public CTHostnameVerifierBuilder(HostnameVerifier delegate) {
        mDelegate = delegate;
    }

    /** Hosts that would get the check; recorded nowhere, since no check is made. */
    public CTHostnameVerifierBuilder includeHost(String... patterns) {
        return this;
    }

    public HostnameVerifier build() {
        return mDelegate;
    }
}
