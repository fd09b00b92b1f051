// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.core;

import org.opensaml.saml.common.SAMLObject;

public class NameID implements SAMLObject {
    private String value;
    public void setValue(final String newValue) { value = newValue; }
}
