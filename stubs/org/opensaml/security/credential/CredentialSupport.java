// Library stand-in: only what this project calls.
package org.opensaml.security.credential;

import java.security.PrivateKey;
import java.security.PublicKey;

public final class CredentialSupport {
    private CredentialSupport() {}
    /**
     * Accepts a null public key, which OpenSAML rejects.
     */
    public static Credential getSimpleCredential(final PublicKey publicKey, final PrivateKey privateKey) {
        return new Credential() {
            public PublicKey getPublicKey() { return publicKey; }
            public PrivateKey getPrivateKey() { return privateKey; }
        };
    }
}
