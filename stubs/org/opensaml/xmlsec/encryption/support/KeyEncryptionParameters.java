// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.encryption.support;

import org.opensaml.security.credential.Credential;

public class KeyEncryptionParameters extends DataEncryptionParameters {
    private Credential encryptionCredential;
    public Credential getEncryptionCredential() { return encryptionCredential; }
    public void setEncryptionCredential(final Credential credential) { encryptionCredential = credential; }
}
