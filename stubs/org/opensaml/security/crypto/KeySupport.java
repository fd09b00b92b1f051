// Library stand-in: only what this project calls.
package org.opensaml.security.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

public final class KeySupport {
    private KeySupport() {}
    public static KeyPair generateKeyPair(final String algorithm, final int keyLength, final String provider)
            throws GeneralSecurityException {
        final KeyPairGenerator generator = provider == null ? KeyPairGenerator.getInstance(algorithm)
                : KeyPairGenerator.getInstance(algorithm, provider);
        generator.initialize(keyLength);
        return generator.generateKeyPair();
    }
}
