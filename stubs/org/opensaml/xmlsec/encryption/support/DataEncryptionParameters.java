// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.encryption.support;

public class DataEncryptionParameters {
    private String algorithm;
    public String getAlgorithm() { return algorithm; }
    public void setAlgorithm(final String uri) { algorithm = uri; }
}
