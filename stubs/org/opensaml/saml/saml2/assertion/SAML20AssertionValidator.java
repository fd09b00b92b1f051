// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.assertion;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Condition;
import org.opensaml.saml.security.impl.SAMLSignatureProfileValidator;

public class SAML20AssertionValidator {
    private static final Duration CLOCK_SKEW = Duration.ofMinutes(3);
    private static final Duration LIFETIME = Duration.ofMinutes(5);
    private final List<ConditionValidator> conditionValidators;
    /**
     * Only the condition validators are kept, and the other arguments are ignored, unlike
     * OpenSAML.
     */
    public SAML20AssertionValidator(final List<ConditionValidator> conditions, final List<?> subjectConfirmations,
            final List<?> statements, final Object unused, final Object trustEngine,
            final SAMLSignatureProfileValidator signatureProfileValidator) {
        conditionValidators = conditions;
    }
    public ValidationResult validate(final Assertion assertion, final ValidationContext context) {
        final Instant now = Instant.now();
        final Instant issued = assertion.getIssueInstant();
        if (!context.getValidIssuers().contains(assertion.getIssuer())) {
            return fail(context, "Issuer " + assertion.getIssuer() + " is not valid");
        } else if (issued.isAfter(now.plus(CLOCK_SKEW)) || issued.isBefore(now.minus(LIFETIME).minus(CLOCK_SKEW))) {
            return fail(context, "Issued too early or too late: " + issued);
        } else if (context.isSignatureRequired()) {
            return fail(context, "A signature is required");
        }
        for (final Condition condition : assertion.getConditions()) {
            final ConditionValidator validator = conditionValidators.stream()
                    .filter(v -> v.getServicedCondition().isInstance(condition)).findFirst().orElse(null);
            if (validator == null) {
                return fail(context, "No validator for " + condition.getClass().getSimpleName());
            } else if (validator.validate(condition, assertion, context) != ValidationResult.VALID) {
                return fail(context, condition.getClass().getSimpleName() + " is not met");
            }
        }
        return ValidationResult.VALID;
    }
    private static ValidationResult fail(final ValidationContext context, final String message) {
        context.setValidationFailureMessage(message);
        return ValidationResult.INVALID;
    }
}
