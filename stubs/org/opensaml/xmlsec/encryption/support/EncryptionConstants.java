// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.encryption.support;

public final class EncryptionConstants {
    public static final String ALGO_ID_BLOCKCIPHER_AES128_GCM = "http://www.w3.org/2009/xmlenc11#aes128-gcm";
    public static final String ALGO_ID_KEYTRANSPORT_RSAOAEP = "http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p";
    private EncryptionConstants() {}
}
