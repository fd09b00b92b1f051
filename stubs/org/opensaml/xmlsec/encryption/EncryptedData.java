// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.encryption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EncryptedData implements Serializable {
    private String algorithm;
    /**
     * The cipher value is raw bytes here, not base64 text inside CipherData.
     */
    private byte[] cipherValue;
    private final List<EncryptedKey> encryptedKeys = new ArrayList<>();
    public void setAlgorithm(final String uri) { algorithm = uri; }
    public byte[] getCipherValue() { return cipherValue; }
    public void setCipherValue(final byte[] value) { cipherValue = value; }
    public List<EncryptedKey> getEncryptedKeys() { return encryptedKeys; }
}
