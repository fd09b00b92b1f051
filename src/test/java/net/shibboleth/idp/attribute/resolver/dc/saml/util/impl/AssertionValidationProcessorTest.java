/*
 * Tests that the assertion validation processor checks every assertion in a SAML response, keeps
 * those that pass, drops those that fail, and throws a ResolutionException when no validator can
 * be found. Each test starts from a fresh fixture holding one assertion, configures the signature
 * requirement on the shared context builder, calls initialize, and only then calls
 * validateAssertions. Outcomes are judged solely by how many assertions remain in the response.
 */
package net.shibboleth.idp.attribute.resolver.dc.saml.util.impl;

import java.time.Duration;
import java.time.Instant;
import java.util.Set;

import net.shibboleth.idp.attribute.resolver.ResolutionException;
import net.shibboleth.idp.attribute.resolver.dc.saml.ResponseData;
import net.shibboleth.idp.attribute.resolver.dc.saml.impl.SAMLDataConnectorTestingSupport;
import net.shibboleth.shared.collection.CollectionSupport;
import net.shibboleth.shared.logic.FunctionSupport;
import net.shibboleth.shared.logic.PredicateSupport;

import org.opensaml.core.testing.XMLObjectBaseTestCase;
import org.opensaml.saml.saml2.assertion.SAML20AssertionValidator;
import org.opensaml.saml.saml2.assertion.impl.AudienceRestrictionConditionValidator;
import org.opensaml.saml.saml2.assertion.messaging.impl.DefaultAssertionValidationContextBuilder;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.AttributeQuery;
import org.opensaml.saml.saml2.core.Response;
import org.opensaml.saml.security.impl.SAMLSignatureProfileValidator;
import org.testng.Assert;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * Extends the OpenSAML XML test base so that SAML objects can be built and used by the fixture
 * helpers.
 */
public class AssertionValidationProcessorTest extends XMLObjectBaseTestCase {

    /** Test object. */
    private AssertionValidationProcessor processor;

    /** Context Builder */
    private DefaultAssertionValidationContextBuilder contextBuilder;

    /** The inbound response data. */
    private ResponseData responseData;

    /**
     * Set up.
     * 
     * @throws Exception on failure
     */
    @BeforeMethod public void setupMethod() throws Exception {

        contextBuilder = new DefaultAssertionValidationContextBuilder();
        // Every assertion is checked against this single accepted issuer, so the fixture
        // assertions must carry it for the success cases to pass.
        contextBuilder.setValidIssuers(FunctionSupport.constant(Set.of("urn:test:aa")));

        // Only an audience restriction condition validator is supplied, plus a signature profile
        // validator, so the checks exercised are conditions, issuer, timing and the signature
        // requirement set per test.
        final SAML20AssertionValidator sav = new SAML20AssertionValidator(
                CollectionSupport.listOf(new AudienceRestrictionConditionValidator()),
                CollectionSupport.emptyList(),
                CollectionSupport.emptyList(), null, null, new SAMLSignatureProfileValidator());

        // The context builder is shared with the processor, so tests can change its signature
        // requirement after setup and the processor sees the change.
        processor = new AssertionValidationProcessor();
        processor.setAssertionValidationContextBuilder(contextBuilder);
        processor.setAssertionValidator(sav);

        final AttributeQuery inboundMessage = SAMLDataConnectorTestingSupport.buildQuery();
        final Response inboundResponse = SAMLDataConnectorTestingSupport.buildResponse();
        // Bundles the response with its operation context; the tests later pass its SOAP client
        // context into validateAssertions.
        responseData = new ResponseData(inboundResponse,
                SAMLDataConnectorTestingSupport.buildOperationContext(inboundMessage, inboundResponse),
                SAMLDataConnectorTestingSupport.buildAttributeResolutionContext(),
                SAMLDataConnectorTestingSupport.buildDependencyAttributes(),
                SAMLDataConnectorTestingSupport.buildAuthorityDescriptor());
    }

    /**
     * Test for the case where we have no validator.
     * 
     * @throws Exception on failure.
     */
    @Test(expectedExceptions={ResolutionException.class}) public void failNoValidator() throws Exception {

        // Both the fixed validator and the lookup are cleared, so validateAssertions has no
        // validator to use.
        processor.setAssertionValidator(null);
        processor.setAssertionValidatorLookup(FunctionSupport.constant(null));

        // Initialization still succeeds without a validator; the failure only happens when
        // validation runs.
        processor.initialize();
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 1);

        // Throws ResolutionException here instead of dropping the assertion, so the assertion
        // after this call is never reached.
        processor.validateAssertions(responseData.getResponse(), responseData.getSOAPClientContext());
        // shouldn't get here
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 1);
    }

    /**
     * Test for the case where we succeed in the validation.
     * 
     * @throws Exception on failure.
     */
    @Test public void oneAssertionSuccess() throws Exception {

        // The fixture assertion passes once no signature is required, as the success cases show.
        contextBuilder.setSignatureRequired(PredicateSupport.alwaysFalse());

        processor.initialize();
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 1);

        processor.validateAssertions(responseData.getResponse(), responseData.getSOAPClientContext());
        // A passing assertion stays in the response, so the count is still 1.
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 1);
    }

    /**
     * Test for the case where we succeed in the validation.
     * 
     * @throws Exception on failure.
     */
    @Test public void twoAssertionsSuccess() throws Exception {

        contextBuilder.setSignatureRequired(PredicateSupport.alwaysFalse());

        processor.initialize();
        // another assertion
        responseData.getResponse().getAssertions().add(SAMLDataConnectorTestingSupport.buildAssertion(null));
        // The second assertion is built the same way as the first, so both should pass.
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 2);

        processor.validateAssertions(responseData.getResponse(), responseData.getSOAPClientContext());
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 2);
    }

    /**
     * Test for the case where we fail in the validation.
     * 
     * @throws Exception on failure.
     */
    @Test public void oneAssertionFail() throws Exception {

        // Requiring a signature makes the fixture assertion fail, and the processor removes it
        // from the response instead of throwing.
        contextBuilder.setSignatureRequired(PredicateSupport.alwaysTrue());

        processor.initialize();
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 1);

        processor.validateAssertions(responseData.getResponse(), responseData.getSOAPClientContext());
        // The failed assertion is gone, leaving 0 of 1.
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 0);
    }

    /**
     * Test for the case where only one fails at a time.
     * 
     * @throws Exception on failure.
     */
    @Test public void twoAssertionsOneFails() throws Exception {

        contextBuilder.setSignatureRequired(PredicateSupport.alwaysFalse());

        processor.initialize();
        // another assertion
        responseData.getResponse().getAssertions().add(SAMLDataConnectorTestingSupport.buildAssertion(null));
        // cause an error on this one
        final Assertion assertion = responseData.getResponse().getAssertions().get(1);
        assert assertion != null;
        // An issue instant one hour in the past makes only this second assertion fail, while index
        // 0 stays valid.
        assertion.setIssueInstant(Instant.now().minus(Duration.ofHours(1)));
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 2);

        processor.validateAssertions(responseData.getResponse(), responseData.getSOAPClientContext());
        // Failures are handled per assertion: 2 go in, the aged one is dropped, and 1 remains.
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 1);
    }

    /**
     * Test for the case where both fail at a time.
     * 
     * @throws Exception on failure.
     */
    @Test public void twoAssertionsBothFail() throws Exception {

        // Every assertion fails the signature requirement, so the response ends up with no
        // assertions, not an exception.
        contextBuilder.setSignatureRequired(PredicateSupport.alwaysTrue());

        processor.initialize();
        // another assertion
        responseData.getResponse().getAssertions().add(SAMLDataConnectorTestingSupport.buildAssertion(null));
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 2);

        processor.validateAssertions(responseData.getResponse(), responseData.getSOAPClientContext());
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 0);
    }
}
