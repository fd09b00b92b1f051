// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.assertion;

import java.util.Set;

/**
 * Holds three fixed settings, where OpenSAML reads them from a parameter map.
 */
public class ValidationContext {
    private final Set<String> validIssuers;
    private final Set<String> validAudiences;
    private final boolean signatureRequired;
    private String validationFailureMessage;
    public ValidationContext(final Set<String> issuers, final Set<String> audiences, final boolean signature) {
        validIssuers = issuers;
        validAudiences = audiences;
        signatureRequired = signature;
    }
    public Set<String> getValidIssuers() { return validIssuers; }
    public Set<String> getValidAudiences() { return validAudiences; }
    public boolean isSignatureRequired() { return signatureRequired; }
    public String getValidationFailureMessage() { return validationFailureMessage; }
    public void setValidationFailureMessage(final String message) { validationFailureMessage = message; }
}
