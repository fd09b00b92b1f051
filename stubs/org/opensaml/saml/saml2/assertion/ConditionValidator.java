// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.assertion;

import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Condition;

public interface ConditionValidator {
    Class<? extends Condition> getServicedCondition();
    ValidationResult validate(Condition condition, Assertion assertion, ValidationContext context);
}
