// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.encryption.support;

import java.util.List;

import org.opensaml.saml.saml2.core.EncryptedElementType;
import org.opensaml.xmlsec.encryption.EncryptedKey;

public interface EncryptedKeyResolver {
    List<EncryptedKey> resolve(EncryptedElementType element);
}
