// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.core;

import org.opensaml.saml.common.SAMLObject;

public class AttributeQuery implements SAMLObject {
    private String issuer;
    public String getIssuer() { return issuer; }
    public void setIssuer(final String newIssuer) { issuer = newIssuer; }
}
