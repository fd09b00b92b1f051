package net.shibboleth.idp.attribute.resolver.dc.saml.util.impl;

import java.util.Iterator;
import java.util.function.Function;

import net.shibboleth.idp.attribute.resolver.ResolutionException;
import net.shibboleth.shared.component.AbstractInitializableComponent;
import net.shibboleth.shared.component.ComponentInitializationException;

import org.opensaml.messaging.context.InOutOperationContext;
import org.opensaml.saml.saml2.assertion.SAML20AssertionValidator;
import org.opensaml.saml.saml2.assertion.ValidationContext;
import org.opensaml.saml.saml2.assertion.ValidationResult;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Response;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validates each assertion of an attribute query's response and removes those that fail.
 */
public class AssertionValidationProcessor extends AbstractInitializableComponent {

    /** Class logger. */
    private final Logger log = LoggerFactory.getLogger(AssertionValidationProcessor.class);

    /** The validator to use, if fixed. */
    private SAML20AssertionValidator assertionValidator;

    /** Strategy to look up the validator when none is fixed. */
    private Function<InOutOperationContext, SAML20AssertionValidator> assertionValidatorLookup;

    /** Builds the validation context for each assertion. */
    private Function<InOutOperationContext, ValidationContext> assertionValidationContextBuilder;

    /**
     * Set the validator to use.
     *
     * @param validator the validator, or null
     */
    public void setAssertionValidator(final SAML20AssertionValidator validator) {
        assertionValidator = validator;
    }

    /**
     * Set the strategy that looks up the validator when none is set.
     *
     * @param lookup the lookup strategy, or null
     */
    public void setAssertionValidatorLookup(final Function<InOutOperationContext, SAML20AssertionValidator> lookup) {
        assertionValidatorLookup = lookup;
    }

    /**
     * Set the builder of the validation context.
     *
     * @param builder the context builder
     */
    public void setAssertionValidationContextBuilder(
            final Function<InOutOperationContext, ValidationContext> builder) {
        assertionValidationContextBuilder = builder;
    }

    /** {@inheritDoc} */
    @Override
    protected void doInitialize() throws ComponentInitializationException {
        super.doInitialize();
        if (assertionValidationContextBuilder == null) {
            throw new ComponentInitializationException("Assertion validation context builder cannot be null");
        }
    }

    /**
     * Validate each assertion of the response, removing those that fail.
     *
     * @param response the response
     * @param soapClientContext the SOAP client's operation context
     * @throws ResolutionException if no validator is available
     */
    public void validateAssertions(final Response response, final InOutOperationContext soapClientContext)
            throws ResolutionException {
        final SAML20AssertionValidator validator = assertionValidator != null ? assertionValidator
                : assertionValidatorLookup != null ? assertionValidatorLookup.apply(soapClientContext) : null;
        if (validator == null) {
            throw new ResolutionException("No SAML20AssertionValidator was available");
        }
        final Iterator<Assertion> assertions = response.getAssertions().iterator();
        while (assertions.hasNext()) {
            final Assertion assertion = assertions.next();
            final ValidationContext context = assertionValidationContextBuilder.apply(soapClientContext);
            if (validator.validate(assertion, context) != ValidationResult.VALID) {
                log.warn("Assertion from '{}' failed validation and was removed: {}", assertion.getIssuer(),
                        context.getValidationFailureMessage());
                assertions.remove();
            }
        }
    }
}
