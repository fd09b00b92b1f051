// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.encryption;

import java.io.Serializable;

/**
 * Interface in OpenSAML; a class here.
 */
public class EncryptedKey implements Serializable {
    private String algorithm;
    private byte[] cipherValue;
    public void setAlgorithm(final String uri) { algorithm = uri; }
    public byte[] getCipherValue() { return cipherValue; }
    public void setCipherValue(final byte[] value) { cipherValue = value; }
}
