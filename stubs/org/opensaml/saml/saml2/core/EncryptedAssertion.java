// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.core;

public class EncryptedAssertion extends EncryptedElementType {}
