// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.core;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.saml.common.SAMLObject;
import org.opensaml.xmlsec.encryption.EncryptedData;
import org.opensaml.xmlsec.encryption.EncryptedKey;

public abstract class EncryptedElementType implements SAMLObject {
    private EncryptedData encryptedData;
    private final List<EncryptedKey> encryptedKeys = new ArrayList<>();
    public EncryptedData getEncryptedData() { return encryptedData; }
    /**
     * Plain field here; OpenSAML also makes this the data's parent.
     */
    public void setEncryptedData(final EncryptedData data) { encryptedData = data; }
    public List<EncryptedKey> getEncryptedKeys() { return encryptedKeys; }
}
