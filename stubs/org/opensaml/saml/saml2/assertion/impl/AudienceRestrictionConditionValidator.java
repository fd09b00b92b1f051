// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.assertion.impl;

import org.opensaml.saml.saml2.assertion.ConditionValidator;
import org.opensaml.saml.saml2.assertion.ValidationContext;
import org.opensaml.saml.saml2.assertion.ValidationResult;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.AudienceRestriction;
import org.opensaml.saml.saml2.core.Condition;

public class AudienceRestrictionConditionValidator implements ConditionValidator {
    public Class<? extends Condition> getServicedCondition() { return AudienceRestriction.class; }
    public ValidationResult validate(final Condition condition, final Assertion assertion,
            final ValidationContext context) {
        // An empty set of valid audiences gives INVALID here; OpenSAML returns INDETERMINATE.
        return ((AudienceRestriction) condition).getAudiences().stream().anyMatch(context.getValidAudiences()::contains)
                ? ValidationResult.VALID : ValidationResult.INVALID;
    }
}
