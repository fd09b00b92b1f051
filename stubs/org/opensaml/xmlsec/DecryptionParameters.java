// Library stand-in: only what this project calls.
package org.opensaml.xmlsec;

import org.opensaml.xmlsec.encryption.support.EncryptedKeyResolver;
import org.opensaml.xmlsec.keyinfo.KeyInfoCredentialResolver;

public class DecryptionParameters {
    private KeyInfoCredentialResolver kekKeyInfoCredentialResolver;
    private EncryptedKeyResolver encryptedKeyResolver;
    public KeyInfoCredentialResolver getKEKKeyInfoCredentialResolver() { return kekKeyInfoCredentialResolver; }
    public void setKEKKeyInfoCredentialResolver(final KeyInfoCredentialResolver resolver) {
        kekKeyInfoCredentialResolver = resolver;
    }
    public EncryptedKeyResolver getEncryptedKeyResolver() { return encryptedKeyResolver; }
    public void setEncryptedKeyResolver(final EncryptedKeyResolver resolver) { encryptedKeyResolver = resolver; }
}
