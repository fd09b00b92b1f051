/*
 * Builds a response whose assertions are all encrypted, then runs the two processors over it in
 * the order the data connector needs: decryption first, then validation. Decryption must come
 * first because validateAssertions only looks at response.getAssertions(), so an assertion still
 * encrypted is never checked. One assertion is built for each program argument, and the key pair
 * made at the start is used both to encrypt and to decrypt. The output lists the assertions that
 * survived validation and how many were removed.
 */
package net.shibboleth.idp.attribute.resolver.dc.saml.impl;

import static net.shibboleth.idp.attribute.resolver.dc.saml.impl.SAMLDataConnectorTestingSupport.*;

import java.security.KeyPair;
import java.util.Set;

import net.shibboleth.idp.attribute.resolver.dc.saml.ResponseData;
import net.shibboleth.idp.attribute.resolver.dc.saml.util.impl.AssertionValidationProcessor;
import net.shibboleth.idp.attribute.resolver.dc.saml.util.impl.DecryptionProcessor;
import net.shibboleth.shared.collection.CollectionSupport;
import net.shibboleth.shared.logic.FunctionSupport;
import net.shibboleth.shared.logic.PredicateSupport;

import org.opensaml.saml.saml2.assertion.SAML20AssertionValidator;
import org.opensaml.saml.saml2.assertion.impl.AudienceRestrictionConditionValidator;
import org.opensaml.saml.saml2.assertion.messaging.impl.DefaultAssertionValidationContextBuilder;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Attribute;
import org.opensaml.saml.saml2.core.Response;
import org.opensaml.saml.saml2.encryption.EncryptedElementTypeEncryptedKeyResolver;
import org.opensaml.saml.saml2.encryption.Encrypter;
import org.opensaml.saml.security.impl.SAMLSignatureProfileValidator;
import org.opensaml.security.credential.CredentialSupport;
import org.opensaml.security.crypto.KeySupport;
import org.opensaml.xmlsec.encryption.support.ChainingEncryptedKeyResolver;
import org.opensaml.xmlsec.encryption.support.DataEncryptionParameters;
import org.opensaml.xmlsec.encryption.support.EncryptionConstants;
import org.opensaml.xmlsec.encryption.support.InlineEncryptedKeyResolver;
import org.opensaml.xmlsec.encryption.support.KeyEncryptionParameters;
import org.opensaml.xmlsec.impl.BasicDecryptionConfiguration;
import org.opensaml.xmlsec.impl.BasicDecryptionParametersResolver;
import org.opensaml.xmlsec.keyinfo.impl.StaticKeyInfoCredentialResolver;

/**
 * Example: each argument, {@code VALUE} or {@code ISSUER=VALUE}, becomes an encrypted assertion with an email
 * attribute; the processors then decrypt the response and drop each assertion that fails validation.
 */
public final class Example {

    /**
     * Run the example.
     *
     * @param args the assertions to send, each {@code VALUE} or {@code ISSUER=VALUE}
     * @throws Exception on failure
     */
    public static void main(final String[] args) throws Exception {
        // A fresh key pair is made on each run. The public key wraps the data keys and the private
        // key, given to the decryption configuration below, unwraps them.
        final KeyPair keyPair = KeySupport.generateKeyPair("RSA", 2048, null);
        final DataEncryptionParameters dataParameters = new DataEncryptionParameters();
        dataParameters.setAlgorithm(EncryptionConstants.ALGO_ID_BLOCKCIPHER_AES128_GCM);
        final KeyEncryptionParameters keyParameters = new KeyEncryptionParameters();
        // RSA-OAEP wraps the AES-128-GCM key that is made for each assertion.
        keyParameters.setAlgorithm(EncryptionConstants.ALGO_ID_KEYTRANSPORT_RSAOAEP);
        keyParameters.setEncryptionCredential(CredentialSupport.getSimpleCredential(keyPair.getPublic(), null));
        final Encrypter encrypter = new Encrypter(dataParameters, keyParameters);

        final Response response = new Response();
        for (final String arg : args) {
            // The argument is split at the first '=' only. For "urn:x=a@b", split is 5, the issuer
            // is "urn:x" and the value is "a@b"; for "a=b=c" the value is "b=c". With no '=',
            // split is -1, so substring(0) keeps the whole argument and the issuer stays
            // ASSERTION_ISSUER.
            final int split = arg.indexOf('=');
            final Assertion assertion = buildAssertion(buildAttribute("email", Attribute.BASIC,
                    arg.substring(split + 1)));
            if (split >= 0) {
                assertion.setIssuer(arg.substring(0, split));
            }
            // Only the encrypted form is added, so response.getAssertions() stays empty until
            // decryption.
            response.getEncryptedAssertions().add(encrypter.encrypt(assertion));
        }
        final ResponseData responseData = new ResponseData(response, buildOperationContext(buildQuery(), response),
                buildAttributeResolutionContext(), buildDependencyAttributes(), buildAuthorityDescriptor());

        // Without an encrypted key resolver no parameters resolve (see ProcessorSettingsTest), so
        // both resolvers are chained to find the EncryptedKey either beside the EncryptedData or
        // inline in its KeyInfo.
        final BasicDecryptionConfiguration configuration = new BasicDecryptionConfiguration();
        configuration.setKEKKeyInfoCredentialResolver(new StaticKeyInfoCredentialResolver(
                CredentialSupport.getSimpleCredential(keyPair.getPublic(), keyPair.getPrivate())));
        configuration.setEncryptedKeyResolver(new ChainingEncryptedKeyResolver(CollectionSupport.listOf(
                new EncryptedElementTypeEncryptedKeyResolver(), new InlineEncryptedKeyResolver())));
        final DecryptionProcessor decryption = new DecryptionProcessor();
        decryption.setDecryptionParametersResolver(new BasicDecryptionParametersResolver());
        // The constant strategy ignores the ResponseData and always gives this one-element list.
        decryption.setDecryptionConfigurationLookupStrategy(
                FunctionSupport.constant(CollectionSupport.listOf(configuration)));
        // initialize throws ComponentInitializationException if either setter above had been
        // skipped.
        decryption.initialize();
        // With no arguments this is false, so no decrypter is built and the output shows "dropped:
        // 0".
        if (decryption.haveEncryptedAssertions(response)) {
            // An assertion that fails to decrypt stays encrypted and is neither validated nor
            // counted below.
            decryption.decryptAssertions(response, decryption.buildDecrypter(responseData));
        }

        final DefaultAssertionValidationContextBuilder contextBuilder = new DefaultAssertionValidationContextBuilder();
        // ASSERTION_ISSUER is the only issuer accepted, so an assertion whose issuer came from an
        // ISSUER=VALUE argument is expected to be removed.
        contextBuilder.setValidIssuers(FunctionSupport.constant(Set.of(ASSERTION_ISSUER)));
        // The test assertions are unsigned, and the default context would require a signature and
        // drop them all.
        contextBuilder.setSignatureRequired(PredicateSupport.alwaysFalse());
        final AssertionValidationProcessor validation = new AssertionValidationProcessor();
        validation.setAssertionValidationContextBuilder(contextBuilder);
        validation.setAssertionValidator(new SAML20AssertionValidator(
                CollectionSupport.listOf(new AudienceRestrictionConditionValidator()),
                CollectionSupport.emptyList(), CollectionSupport.emptyList(), null, null,
                new SAMLSignatureProfileValidator()));
        validation.initialize();
        // This is counted after decryption but before validation. With three arguments, one of
        // them carrying a foreign issuer, decrypted is 3, two lines are printed and the output
        // shows "dropped: 1".
        final int decrypted = response.getAssertions().size();
        validation.validateAssertions(response, responseData.getSOAPClientContext());

        for (final Assertion assertion : response.getAssertions()) {
            // get(0).get(0) relies on buildAssertion placing the email attribute as the first
            // attribute of the first statement.
            System.out.println("kept: " + assertion.getIssuer() + " email="
                    + assertion.getAttributeStatements().get(0).getAttributes().get(0).getAttributeValues());
        }
        System.out.println("dropped: " + (decrypted - response.getAssertions().size()));
    }
}
