// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.core;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.saml.common.SAMLObject;

public class AttributeStatement implements SAMLObject {
    /**
     * Separate lists here; OpenSAML views one shared child list.
     */
    private final List<Attribute> attributes = new ArrayList<>();
    private final List<EncryptedAttribute> encryptedAttributes = new ArrayList<>();
    public List<Attribute> getAttributes() { return attributes; }
    public List<EncryptedAttribute> getEncryptedAttributes() { return encryptedAttributes; }
}
