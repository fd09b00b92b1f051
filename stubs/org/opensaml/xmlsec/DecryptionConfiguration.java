// Library stand-in: only what this project calls.
package org.opensaml.xmlsec;

import org.opensaml.xmlsec.encryption.support.EncryptedKeyResolver;
import org.opensaml.xmlsec.keyinfo.KeyInfoCredentialResolver;

public interface DecryptionConfiguration {
    KeyInfoCredentialResolver getKEKKeyInfoCredentialResolver();
    EncryptedKeyResolver getEncryptedKeyResolver();
}
