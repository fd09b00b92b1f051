// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.core;

import org.opensaml.saml.common.SAMLObject;

/**
 * Class here; OpenSAML's Subject is an interface.
 */
public class Subject implements SAMLObject {
    private NameID nameID;
    private EncryptedID encryptedID;
    public NameID getNameID() { return nameID; }
    public void setNameID(final NameID newNameID) { nameID = newNameID; }
    public EncryptedID getEncryptedID() { return encryptedID; }
    public void setEncryptedID(final EncryptedID newEncryptedID) { encryptedID = newEncryptedID; }
}
