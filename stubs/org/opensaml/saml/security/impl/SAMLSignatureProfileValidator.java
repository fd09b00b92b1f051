// Library stand-in: only what this project calls.
package org.opensaml.saml.security.impl;

public class SAMLSignatureProfileValidator {}
