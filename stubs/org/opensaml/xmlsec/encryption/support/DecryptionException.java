// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.encryption.support;

public class DecryptionException extends Exception {
    public DecryptionException(final String message) { super(message); }
    public DecryptionException(final String message, final Throwable cause) { super(message, cause); }
}
