package net.shibboleth.idp.attribute.resolver.dc.saml.util.impl;

import net.shibboleth.idp.attribute.resolver.dc.saml.impl.SAMLDataConnectorTestingSupport;
import net.shibboleth.shared.collection.CollectionSupport;
import net.shibboleth.shared.component.ComponentInitializationException;
import net.shibboleth.shared.logic.FunctionSupport;

import org.opensaml.saml.saml2.assertion.SAML20AssertionValidator;
import org.opensaml.saml.saml2.assertion.messaging.impl.DefaultAssertionValidationContextBuilder;
import org.opensaml.saml.saml2.core.Response;
import org.opensaml.xmlsec.encryption.support.DecryptionException;
import org.opensaml.xmlsec.impl.BasicDecryptionConfiguration;
import org.opensaml.xmlsec.impl.BasicDecryptionParametersResolver;
import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * The settings of both processors: what initialising requires and where validator and decrypter come from.
 */
public class ProcessorSettingsTest {

    /** A processor that lacks a required setting does not initialise. */
    @Test public void initializeRequiresSettings() {
        Assert.assertThrows(ComponentInitializationException.class, new AssertionValidationProcessor()::initialize);
        final DecryptionProcessor processor = new DecryptionProcessor();
        processor.setDecryptionParametersResolver(new BasicDecryptionParametersResolver());
        Assert.assertThrows(ComponentInitializationException.class, processor::initialize);
    }

    /**
     * With no validator set, the lookup's validator judges the assertions.
     *
     * @throws Exception on failure
     */
    @Test public void validatorFromLookup() throws Exception {
        final AssertionValidationProcessor processor = new AssertionValidationProcessor();
        // The default context requires a signature, which the test assertion lacks.
        processor.setAssertionValidationContextBuilder(new DefaultAssertionValidationContextBuilder());
        processor.setAssertionValidatorLookup(FunctionSupport.constant(new SAML20AssertionValidator(
                CollectionSupport.emptyList(), CollectionSupport.emptyList(), CollectionSupport.emptyList(), null,
                null, null)));
        processor.initialize();
        final Response response = SAMLDataConnectorTestingSupport.buildResponse();
        processor.validateAssertions(response, SAMLDataConnectorTestingSupport.buildOperationContext(
                SAMLDataConnectorTestingSupport.buildQuery(), response));
        Assert.assertTrue(response.getAssertions().isEmpty());
    }

    /**
     * A configuration with no encrypted key resolver resolves no parameters, so no decrypter.
     *
     * @throws Exception on failure
     */
    @Test(expectedExceptions = DecryptionException.class) public void buildDecrypterUnresolved() throws Exception {
        final DecryptionProcessor processor = new DecryptionProcessor();
        processor.setDecryptionParametersResolver(new BasicDecryptionParametersResolver());
        processor.setDecryptionConfigurationLookupStrategy(
                FunctionSupport.constant(CollectionSupport.listOf(new BasicDecryptionConfiguration())));
        processor.initialize();
        processor.buildDecrypter(null);
    }
}
