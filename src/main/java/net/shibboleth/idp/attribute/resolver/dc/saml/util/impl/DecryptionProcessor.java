package net.shibboleth.idp.attribute.resolver.dc.saml.util.impl;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import net.shibboleth.idp.attribute.resolver.dc.saml.ResponseData;
import net.shibboleth.shared.component.AbstractInitializableComponent;
import net.shibboleth.shared.component.ComponentInitializationException;

import org.opensaml.saml.common.SAMLObject;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.AttributeStatement;
import org.opensaml.saml.saml2.core.EncryptedAssertion;
import org.opensaml.saml.saml2.core.EncryptedAttribute;
import org.opensaml.saml.saml2.core.EncryptedID;
import org.opensaml.saml.saml2.core.NameID;
import org.opensaml.saml.saml2.core.Response;
import org.opensaml.saml.saml2.core.Subject;
import org.opensaml.saml.saml2.encryption.Decrypter;
import org.opensaml.xmlsec.DecryptionConfiguration;
import org.opensaml.xmlsec.DecryptionParameters;
import org.opensaml.xmlsec.encryption.support.DecryptionException;
import org.opensaml.xmlsec.impl.BasicDecryptionParametersResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decrypts the encrypted assertions of an attribute query's response, and the encrypted NameIDs and attributes
 * inside its plaintext assertions.
 */
public class DecryptionProcessor extends AbstractInitializableComponent {

    /** Class logger. */
    private final Logger log = LoggerFactory.getLogger(DecryptionProcessor.class);

    /** Resolves the decryption parameters from the configurations. */
    private BasicDecryptionParametersResolver decryptionParametersResolver;

    /** Strategy giving the decryption configurations for a response. */
    private Function<ResponseData, List<DecryptionConfiguration>> decryptionConfigurationLookupStrategy;

    /**
     * Set the resolver of the decryption parameters.
     *
     * @param resolver the resolver
     */
    public void setDecryptionParametersResolver(final BasicDecryptionParametersResolver resolver) {
        decryptionParametersResolver = resolver;
    }

    /**
     * Set the strategy giving the decryption configurations for a response.
     *
     * @param strategy the lookup strategy
     */
    public void setDecryptionConfigurationLookupStrategy(
            final Function<ResponseData, List<DecryptionConfiguration>> strategy) {
        decryptionConfigurationLookupStrategy = strategy;
    }

    /** {@inheritDoc} */
    @Override
    protected void doInitialize() throws ComponentInitializationException {
        super.doInitialize();
        if (decryptionParametersResolver == null) {
            throw new ComponentInitializationException("Decryption parameters resolver cannot be null");
        } else if (decryptionConfigurationLookupStrategy == null) {
            throw new ComponentInitializationException("Decryption configuration lookup strategy cannot be null");
        }
    }

    /**
     * Build the decrypter for a response from the configurations that the strategy gives.
     *
     * @param responseData the response and what came with it
     * @return the decrypter
     * @throws DecryptionException if there is no configuration or no parameters are resolved
     */
    public Decrypter buildDecrypter(final ResponseData responseData) throws DecryptionException {
        final List<DecryptionConfiguration> configurations = decryptionConfigurationLookupStrategy.apply(responseData);
        if (configurations == null || configurations.isEmpty()) {
            throw new DecryptionException("No decryption configuration was available");
        }
        final DecryptionParameters parameters = decryptionParametersResolver.resolveSingle(configurations);
        if (parameters == null) {
            throw new DecryptionException("No decryption parameters were resolved");
        }
        return new Decrypter(parameters);
    }

    /**
     * Whether the response holds an encrypted assertion.
     *
     * @param response the response
     * @return true if it holds an EncryptedAssertion
     */
    public boolean haveEncryptedAssertions(final Response response) {
        return !response.getEncryptedAssertions().isEmpty();
    }

    /**
     * Whether an assertion of the response holds an EncryptedID in its Subject or an EncryptedAttribute.
     *
     * @param response the response
     * @return true if there is encrypted content to decrypt
     */
    public boolean haveEncryptedContent(final Response response) {
        for (final Assertion assertion : response.getAssertions()) {
            final Subject subject = assertion.getSubject();
            if (subject != null && subject.getEncryptedID() != null) {
                return true;
            }
            for (final AttributeStatement statement : assertion.getAttributeStatements()) {
                if (!statement.getEncryptedAttributes().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decrypt the encrypted assertions: each that decrypts joins the assertions, each that fails stays.
     *
     * @param response the response
     * @param decrypter the decrypter
     */
    public void decryptAssertions(final Response response, final Decrypter decrypter) {
        final Iterator<EncryptedAssertion> encryptedAssertions = response.getEncryptedAssertions().iterator();
        while (encryptedAssertions.hasNext()) {
            try {
                response.getAssertions().add(decrypter.decrypt(encryptedAssertions.next()));
                encryptedAssertions.remove();
            } catch (final DecryptionException e) {
                log.error("Unable to decrypt EncryptedAssertion: {}", e.getMessage());
            }
        }
    }

    /**
     * Decrypt the EncryptedIDs and then the EncryptedAttributes of each assertion; failures are logged.
     *
     * @param response the response
     * @param decrypter the decrypter
     */
    public void decryptAssertionContent(final Response response, final Decrypter decrypter) {
        for (final Assertion assertion : response.getAssertions()) {
            try {
                decryptEncryptedIDs(assertion, decrypter);
            } catch (final DecryptionException e) {
                log.error("Unable to decrypt EncryptedID of assertion from '{}': {}", assertion.getIssuer(),
                        e.getMessage());
            }
            decryptEncryptedAttributes(assertion, decrypter);
        }
    }

    /**
     * Replace the EncryptedID of the assertion's Subject by its NameID.
     *
     * @param assertion the assertion
     * @param decrypter the decrypter
     * @throws DecryptionException if the EncryptedID cannot be decrypted
     */
    public void decryptEncryptedIDs(final Assertion assertion, final Decrypter decrypter)
            throws DecryptionException {
        final Subject subject = assertion.getSubject();
        if (subject != null && subject.getEncryptedID() != null) {
            subject.setNameID(decryptEncryptedID(subject.getEncryptedID(), decrypter));
            subject.setEncryptedID(null);
        }
    }

    /**
     * Decrypt an EncryptedID.
     *
     * @param encryptedID the EncryptedID
     * @param decrypter the decrypter
     * @return the NameID
     * @throws DecryptionException if it cannot be decrypted, or does not hold a NameID
     */
    public NameID decryptEncryptedID(final EncryptedID encryptedID, final Decrypter decrypter)
            throws DecryptionException {
        final SAMLObject decrypted = decrypter.decrypt(encryptedID);
        if (decrypted instanceof NameID nameID) {
            return nameID;
        }
        throw new DecryptionException("Decrypted EncryptedID was not a NameID");
    }

    /**
     * Replace each EncryptedAttribute that decrypts by its Attribute in the same statement; each that fails stays.
     *
     * @param assertion the assertion
     * @param decrypter the decrypter
     */
    public void decryptEncryptedAttributes(final Assertion assertion, final Decrypter decrypter) {
        for (final AttributeStatement statement : assertion.getAttributeStatements()) {
            final Iterator<EncryptedAttribute> encryptedAttributes = statement.getEncryptedAttributes().iterator();
            while (encryptedAttributes.hasNext()) {
                try {
                    statement.getAttributes().add(decrypter.decrypt(encryptedAttributes.next()));
                    encryptedAttributes.remove();
                } catch (final DecryptionException e) {
                    log.error("Unable to decrypt EncryptedAttribute: {}", e.getMessage());
                }
            }
        }
    }
}
