// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.encryption.support;

public class EncryptionException extends Exception {
    public EncryptionException(final String message) { super(message); }
    public EncryptionException(final String message, final Throwable cause) { super(message, cause); }
}
