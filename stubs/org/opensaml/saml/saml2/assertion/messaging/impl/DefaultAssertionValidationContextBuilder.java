// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.assertion.messaging.impl;

import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.opensaml.messaging.context.InOutOperationContext;
import org.opensaml.messaging.context.MessageContext;
import org.opensaml.saml.saml2.assertion.ValidationContext;
import org.opensaml.saml.saml2.core.AttributeQuery;

public class DefaultAssertionValidationContextBuilder implements Function<InOutOperationContext, ValidationContext> {
    private Function<InOutOperationContext, Set<String>> validIssuers = context -> Set.of();
    private Predicate<InOutOperationContext> signatureRequired = context -> true;
    public void setValidIssuers(final Function<InOutOperationContext, Set<String>> issuers) { validIssuers = issuers; }
    public void setSignatureRequired(final Predicate<InOutOperationContext> required) { signatureRequired = required; }
    public ValidationContext apply(final InOutOperationContext context) {
        final MessageContext outbound = context.getOutboundMessageContext();
        final Set<String> audiences = outbound != null && outbound.getMessage() instanceof AttributeQuery query
                && query.getIssuer() != null ? Set.of(query.getIssuer()) : Set.of();
        // This stub fills only issuers, audiences and the signature flag; the OpenSAML builder
        // also sets clock skew, recipients and other parameters.
        return new ValidationContext(validIssuers.apply(context), audiences, signatureRequired.test(context));
    }
}
