// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.encryption;

import java.util.List;

import org.opensaml.saml.saml2.core.EncryptedElementType;
import org.opensaml.xmlsec.encryption.EncryptedKey;
import org.opensaml.xmlsec.encryption.support.EncryptedKeyResolver;

public class EncryptedElementTypeEncryptedKeyResolver implements EncryptedKeyResolver {
    /**
     * Returns every key, with no recipient or reference matching.
     */
    public List<EncryptedKey> resolve(final EncryptedElementType element) { return element.getEncryptedKeys(); }
}
