// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.core;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.saml.common.SAMLObject;

/**
 * Class here; OpenSAML's Response is an interface.
 */
public class Response implements SAMLObject {
    private final List<Assertion> assertions = new ArrayList<>();
    private final List<EncryptedAssertion> encryptedAssertions = new ArrayList<>();
    public List<Assertion> getAssertions() { return assertions; }
    public List<EncryptedAssertion> getEncryptedAssertions() { return encryptedAssertions; }
}
