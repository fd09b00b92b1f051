// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.assertion;

public enum ValidationResult { VALID, INVALID }
