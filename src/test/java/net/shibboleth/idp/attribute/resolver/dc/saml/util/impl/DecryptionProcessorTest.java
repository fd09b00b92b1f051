package net.shibboleth.idp.attribute.resolver.dc.saml.util.impl;

import java.security.KeyPair;
import java.util.List;
import java.util.function.Function;

import net.shibboleth.idp.attribute.resolver.dc.saml.ResponseData;
import net.shibboleth.idp.attribute.resolver.dc.saml.impl.SAMLDataConnectorTestingSupport;
import net.shibboleth.shared.collection.CollectionSupport;

import org.opensaml.core.testing.XMLObjectBaseTestCase;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Attribute;
import org.opensaml.saml.saml2.core.AttributeQuery;
import org.opensaml.saml.saml2.core.AttributeStatement;
import org.opensaml.saml.saml2.core.EncryptedAttribute;
import org.opensaml.saml.saml2.core.EncryptedID;
import org.opensaml.saml.saml2.core.NameID;
import org.opensaml.saml.saml2.core.Response;
import org.opensaml.saml.saml2.core.Subject;
import org.opensaml.saml.saml2.encryption.Decrypter;
import org.opensaml.saml.saml2.encryption.EncryptedElementTypeEncryptedKeyResolver;
import org.opensaml.saml.saml2.encryption.Encrypter;
import org.opensaml.security.credential.Credential;
import org.opensaml.security.credential.CredentialSupport;
import org.opensaml.security.crypto.KeySupport;
import org.opensaml.xmlsec.DecryptionConfiguration;
import org.opensaml.xmlsec.encryption.support.ChainingEncryptedKeyResolver;
import org.opensaml.xmlsec.encryption.support.DataEncryptionParameters;
import org.opensaml.xmlsec.encryption.support.DecryptionException;
import org.opensaml.xmlsec.encryption.support.EncryptionConstants;
import org.opensaml.xmlsec.encryption.support.InlineEncryptedKeyResolver;
import org.opensaml.xmlsec.encryption.support.KeyEncryptionParameters;
import org.opensaml.xmlsec.impl.BasicDecryptionConfiguration;
import org.opensaml.xmlsec.impl.BasicDecryptionParametersResolver;
import org.opensaml.xmlsec.keyinfo.impl.StaticKeyInfoCredentialResolver;
import org.testng.Assert;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * Unit Test for {@link DecryptionProcessor}.
 */
public class DecryptionProcessorTest extends XMLObjectBaseTestCase {

    /** Subject. */
    private DecryptionProcessor processor;

    /** The inbound response data. */
    private ResponseData responseData;

    /** The {@link Encrypter} used to encrypt items in the {@link Response}. */
    private Encrypter encrypter;

    /** Credential used for Encryption and Decryption. */
    private Credential decryptionCredential;

    /** The {@link DecryptionConfiguration} used by the processor. */
    private BasicDecryptionConfiguration decryptionConfiguration;

    /**
     * Set up.
     * 
     * @throws Exception on failure
     */
    @BeforeMethod
    public void beforeMethod() throws Exception {

        // Setup encrypter credential
        final KeyPair keyPair = KeySupport.generateKeyPair("RSA", 2048, null);

        // Data is encrypted with AES-128-GCM and its key is wrapped with RSA-OAEP under the public
        // key. Only the private half set at decryptionCredential can unwrap it.
        final DataEncryptionParameters encryptionParameters = new DataEncryptionParameters();
        encryptionParameters.setAlgorithm(EncryptionConstants.ALGO_ID_BLOCKCIPHER_AES128_GCM);

        final KeyEncryptionParameters kek = new KeyEncryptionParameters();
        kek.setAlgorithm(EncryptionConstants.ALGO_ID_KEYTRANSPORT_RSAOAEP);
        // Encryption needs only the public key, so the private key is null here.
        kek.setEncryptionCredential(CredentialSupport.getSimpleCredential(keyPair.getPublic(), null));

        encrypter = new Encrypter(encryptionParameters, kek);

        // Setup decrypter credential
        decryptionCredential = CredentialSupport.getSimpleCredential(keyPair.getPublic(), keyPair.getPrivate());

        decryptionConfiguration = new BasicDecryptionConfiguration();
        // The static resolver always returns this credential whatever KeyInfo the message carries.
        // Failure tests swap it for one built from an unrelated key pair.
        decryptionConfiguration.setKEKKeyInfoCredentialResolver(new StaticKeyInfoCredentialResolver(
                decryptionCredential));
        // The wrapped key may sit next to the encrypted element or inline in its EncryptedData
        // KeyInfo. The chain tries the element-type resolver first, then the inline one.
        decryptionConfiguration.setEncryptedKeyResolver(new ChainingEncryptedKeyResolver(
                CollectionSupport.listOf(new EncryptedElementTypeEncryptedKeyResolver(),
                        new InlineEncryptedKeyResolver())));

        processor = new DecryptionProcessor();
        processor.setDecryptionParametersResolver(new BasicDecryptionParametersResolver());
        // The strategy reads the decryptionConfiguration field on each call rather than a copy. A
        // test that changes the field before initialize and buildDecrypter is therefore seen by
        // the processor.
        processor.setDecryptionConfigurationLookupStrategy(new Function<ResponseData, List<DecryptionConfiguration>>() {
            @Override
            public List<DecryptionConfiguration> apply(ResponseData t) {
                return CollectionSupport.listOf(decryptionConfiguration);
            }
        });

        final AttributeQuery inboundMessage = SAMLDataConnectorTestingSupport.buildQuery();
        final Response inboundResponse = SAMLDataConnectorTestingSupport.buildResponse();
        responseData = new ResponseData(inboundResponse,
                SAMLDataConnectorTestingSupport.buildOperationContext(inboundMessage, inboundResponse),
                SAMLDataConnectorTestingSupport.buildAttributeResolutionContext(),
                SAMLDataConnectorTestingSupport.buildDependencyAttributes(),
                SAMLDataConnectorTestingSupport.buildAuthorityDescriptor());
    }

    /**
     * Test for the case where we generate a {@link Decrypter} from the
     * {@link DecryptionConfiguration}.
     * 
     * @throws Exception on failure.
     */
    @Test
    public void buildDecrypter() throws Exception {

        // Every test initializes the processor before calling it.
        processor.initialize();

        final Decrypter decrypter = processor.buildDecrypter(responseData);
        Assert.assertNotNull(decrypter);
    }

    /**
     * Test for the case where we fail to generate a {@link Decrypter} from the
     * {@link DecryptionConfiguration}.
     * 
     * @throws Exception on failure.
     */
    @Test(expectedExceptions = { DecryptionException.class })
    public void buildDecrypterFail() throws Exception {

        // A null configuration list must make buildDecrypter throw DecryptionException, not return
        // null.
        processor.setDecryptionConfigurationLookupStrategy(new Function<ResponseData, List<DecryptionConfiguration>>() {
            @Override
            public List<DecryptionConfiguration> apply(ResponseData t) {
                return null;
            }
        });

        processor.initialize();

        final Decrypter decrypter = processor.buildDecrypter(responseData);
        // This is reached only if no exception was thrown; toString just uses the result.
        Assert.fail(decrypter.toString() + ": Should not get here");
    }

    /**
     * Test for the case where we don't have any encrypted assertions.
     * 
     * @throws Exception on failure.
     */
    @Test
    public void haveEncryptedAssertions() throws Exception {

        processor.initialize();
        // The unchanged response holds only a plaintext assertion, so this is false. Adding one
        // EncryptedAssertion turns it true even though the plaintext one remains.
        Assert.assertFalse(processor.haveEncryptedAssertions(responseData.getResponse()));

        responseData.getResponse().getEncryptedAssertions().add(
                encrypter.encrypt(SAMLDataConnectorTestingSupport.buildAssertion(null)));
        Assert.assertTrue(processor.haveEncryptedAssertions(responseData.getResponse()));
    }

    /**
     * Test for the case where we don't have any encrypted assertion content.
     * Test with only a plain Attribute.
     * 
     * @throws Exception on failure.
     */
    @Test
    public void haveEncryptedContentWithAttribute() throws Exception {

        processor.initialize();

        // A plaintext Attribute inside a plaintext assertion does not count as encrypted content.
        final Assertion assertion = responseData.getResponse().getAssertions().get(0);
        assert assertion != null;
        final Attribute attrib = SAMLDataConnectorTestingSupport.buildAttribute("email", Attribute.BASIC,
                "user@example.edu");
        SAMLDataConnectorTestingSupport.addAttribute(assertion, attrib);
        Assert.assertFalse(processor.haveEncryptedContent(responseData.getResponse()));

        // Swap non-encrypted Attribute for an EncryptedAttribute
        assertion.getAttributeStatements().clear();
        final EncryptedAttribute encryptedAttrib = encrypter.encrypt(attrib);
        SAMLDataConnectorTestingSupport.addEncryptedAttribute(assertion, encryptedAttrib);
        Assert.assertTrue(processor.haveEncryptedContent(responseData.getResponse()));
    }

    /**
     * Test for the case where we don't have any encrypted assertion content.
     * Test with only a plain NameID.
     * 
     * @throws Exception on failure.
     */
    @Test
    public void haveEncryptedContentWithNameID() throws Exception {

        processor.initialize();
        // The unchanged response has neither EncryptedID nor EncryptedAttribute.
        Assert.assertFalse(processor.haveEncryptedContent(responseData.getResponse()));

        final Assertion assertion = responseData.getResponse().getAssertions().get(0);
        assert assertion != null;
        final Subject subject = assertion.getSubject();
        assert subject != null;

        final EncryptedID encryptedID = encrypter.encrypt(SAMLDataConnectorTestingSupport.buildNameID());
        // The NameID is removed before the EncryptedID is set, so the Subject holds only the
        // encrypted identifier.
        subject.setNameID(null);
        subject.setEncryptedID(encryptedID);
        Assert.assertTrue(processor.haveEncryptedContent(responseData.getResponse()));

    }

    /**
     * Test for the case where we have encrypted assertions.
     * 
     * @throws Exception on failure.
     */
    @Test
    public void decryptAssertions() throws Exception {

        processor.initialize();

        // Change the Response's Assertions --> EncryptedAssertions, then attempt
        // decryption.
        responseData.getResponse().getAssertions().clear();
        responseData.getResponse().getEncryptedAssertions().add(
                encrypter.encrypt(SAMLDataConnectorTestingSupport.buildAssertion(null)));

        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 0);
        Assert.assertEquals(responseData.getResponse().getEncryptedAssertions().size(), 1);

        final Decrypter decrypter = processor.buildDecrypter(responseData);
        Assert.assertNotNull(decrypter);

        // On success, the assertion moves from the encrypted list to the assertion list: 0/1
        // becomes 1/0.
        processor.decryptAssertions(responseData.getResponse(), decrypter);
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 1);
        Assert.assertEquals(responseData.getResponse().getEncryptedAssertions().size(), 0);
    }

    /**
     * Test for the case where we fail to decrypt encrypted assertions.
     * 
     * @throws Exception on failure.
     */
    @Test
    public void decryptAssertionsFail() throws Exception {

        // Setup a Decryption configuration that will result in failure
        final KeyPair keyPair = KeySupport.generateKeyPair("RSA", 2048, null);
        // This key pair differs from the one used by the encrypter, so the wrapped data key cannot
        // be unwrapped. Because the strategy reads the field, this change reaches the processor.
        decryptionConfiguration.setKEKKeyInfoCredentialResolver(new StaticKeyInfoCredentialResolver(
                CredentialSupport.getSimpleCredential(keyPair.getPublic(), keyPair.getPrivate())));

        processor.initialize();

        // Change the Response's Assertions --> EncryptedAssertions, then attempt
        // decryption (using a Decrypter that will fail to decrypt).
        responseData.getResponse().getAssertions().clear();
        responseData.getResponse().getEncryptedAssertions().add(
                encrypter.encrypt(SAMLDataConnectorTestingSupport.buildAssertion(null)));

        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 0);
        Assert.assertEquals(responseData.getResponse().getEncryptedAssertions().size(), 1);

        final Decrypter decrypter = processor.buildDecrypter(responseData);
        // With the wrong key, building the decrypter still succeeds; the failure appears only at
        // decryption.
        Assert.assertNotNull(decrypter);

        // A failed assertion decryption raises nothing. The EncryptedAssertion stays and nothing
        // is added: the counts remain 0/1.
        processor.decryptAssertions(responseData.getResponse(), decrypter);
        Assert.assertEquals(responseData.getResponse().getAssertions().size(), 0);
        Assert.assertEquals(responseData.getResponse().getEncryptedAssertions().size(), 1);
    }

    /**
     * Test for the case where we decrypt Assertion Content (e.g. EncryptedAttribute,
     * EncryptedID) from a plaintext Assertion.
     * 
     * @throws Exception on failure.
     */
    @Test
    public void decryptAssertionContent() throws Exception {

        processor.initialize();

        final Assertion assertion = responseData.getResponse().getAssertions().get(0);
        assert assertion != null;

        // Swap non-encrypted Attribute for an EncryptedAttribute
        assertion.getAttributeStatements().clear();
        final Attribute attrib = SAMLDataConnectorTestingSupport.buildAttribute("email", Attribute.BASIC,
                "user@example.edu");
        final EncryptedAttribute encryptedAttrib = encrypter.encrypt(attrib);
        SAMLDataConnectorTestingSupport.addEncryptedAttribute(assertion, encryptedAttrib);

        // The statements were cleared, so the EncryptedAttribute is in the statement at index 0,
        // as the 0/1 counts confirm.
        final AttributeStatement attribStatement = assertion.getAttributeStatements().get(0);
        assert attribStatement != null;
        Assert.assertEquals(attribStatement.getAttributes().size(), 0);
        Assert.assertEquals(attribStatement.getEncryptedAttributes().size(), 1);

        final Decrypter decrypter = processor.buildDecrypter(responseData);
        Assert.assertNotNull(decrypter);

        processor.decryptAssertionContent(responseData.getResponse(), decrypter);
        // The decrypted Attribute replaces the encrypted one in the same statement, so the
        // reference taken before decryption shows 1/0.
        Assert.assertEquals(attribStatement.getAttributes().size(), 1);
        Assert.assertEquals(attribStatement.getEncryptedAttributes().size(), 0);
    }

    /**
     * Test for the case where we attempt to decrypt Assertion Content (e.g.
     * EncryptedAttribute, EncryptedID) from a plaintext Assertion (but fail to
     * decrypt).
     * 
     * @throws Exception on failure.
     */
    @Test
    public void decryptAssertionContentFail() throws Exception {

        // Setup a Decryption configuration that will result in failure
        final KeyPair keyPair = KeySupport.generateKeyPair("RSA", 2048, null);
        decryptionConfiguration.setKEKKeyInfoCredentialResolver(new StaticKeyInfoCredentialResolver(
                CredentialSupport.getSimpleCredential(keyPair.getPublic(), keyPair.getPrivate())));

        processor.initialize();

        final Assertion assertion = responseData.getResponse().getAssertions().get(0);
        assert assertion != null;

        // Swap non-encrypted Attribute for an EncryptedAttribute
        assertion.getAttributeStatements().clear();
        final Attribute attrib = SAMLDataConnectorTestingSupport.buildAttribute("email", Attribute.BASIC,
                "user@example.edu");
        final EncryptedAttribute encryptedAttrib = encrypter.encrypt(attrib);
        SAMLDataConnectorTestingSupport.addEncryptedAttribute(assertion, encryptedAttrib);

        final AttributeStatement attribStatement = assertion.getAttributeStatements().get(0);
        assert attribStatement != null;
        Assert.assertEquals(attribStatement.getAttributes().size(), 0);
        Assert.assertEquals(attribStatement.getEncryptedAttributes().size(), 1);

        final Decrypter decrypter = processor.buildDecrypter(responseData);
        Assert.assertNotNull(decrypter);

        // Failing to decrypt content raises nothing here. The EncryptedAttribute stays and no
        // Attribute is added.
        processor.decryptAssertionContent(responseData.getResponse(), decrypter);
        Assert.assertEquals(attribStatement.getAttributes().size(), 0);
        Assert.assertEquals(attribStatement.getEncryptedAttributes().size(), 1);
    }

    /**
     * Test for the case where we successfully decrypt the {@link EncryptedID} of an {@link Assertion}.
     * 
     * @throws Exception on failure.
     */
    @Test
    public void decryptEncryptedIDs() throws Exception {

        processor.initialize();

        final EncryptedID encryptedID = encrypter.encrypt(SAMLDataConnectorTestingSupport.buildNameID());

        // Swap non-encrypted NameID for an EncryptedID, then attempt decryption.
        final Assertion assertion = responseData.getResponse().getAssertions().get(0);
        assert assertion != null;
        Subject subject = assertion.getSubject();
        assert subject != null;

        subject.setNameID(null);
        subject.setEncryptedID(encryptedID);
        Assert.assertNull(subject.getNameID());
        Assert.assertNotNull(subject.getEncryptedID());

        final Decrypter decrypter = processor.buildDecrypter(responseData);
        Assert.assertNotNull(decrypter);

        // The EncryptedID in the Subject is replaced by its decrypted NameID. The Subject is read
        // again afterwards.
        processor.decryptEncryptedIDs(assertion, decrypter);
        subject = assertion.getSubject();
        assert subject != null;
        Assert.assertNotNull(subject.getNameID());
        Assert.assertNull(subject.getEncryptedID());
    }

    /**
     * Test for the case where we attempt and fail to decrypt the {@link EncryptedID} of an {@link Assertion}.
     * 
     * @throws Exception on failure.
     */
    @Test(expectedExceptions = { DecryptionException.class })
    public void decryptEncryptedIDsFail() throws Exception {

        // Setup a Decryption configuration that will result in failure
        final KeyPair keyPair = KeySupport.generateKeyPair("RSA", 2048, null);
        decryptionConfiguration.setKEKKeyInfoCredentialResolver(new StaticKeyInfoCredentialResolver(
                CredentialSupport.getSimpleCredential(keyPair.getPublic(), keyPair.getPrivate())));

        processor.initialize();

        final EncryptedID encryptedID = encrypter.encrypt(SAMLDataConnectorTestingSupport.buildNameID());

        // Swap non-encrypted NameID for an EncryptedID, then attempt decryption.
        final Assertion assertion = responseData.getResponse().getAssertions().get(0);
        assert assertion != null;
        final Subject subject = assertion.getSubject();
        assert subject != null;
        subject.setNameID(null);
        subject.setEncryptedID(encryptedID);
        Assert.assertNull(subject.getNameID());
        Assert.assertNotNull(subject.getEncryptedID());

        final Decrypter decrypter = processor.buildDecrypter(responseData);
        Assert.assertNotNull(decrypter);

        // Unlike decryptEncryptedAttributes and decryptAssertions, a failure here reaches the
        // caller as DecryptionException.
        processor.decryptEncryptedIDs(assertion, decrypter);
    }

    /**
     * Test for the case where we successfully decrypt a single {@link EncryptedID}.
     * 
     * @throws Exception on failure.
     */
    @Test
    public void decryptEncryptedID() throws Exception {

        processor.initialize();

        final Decrypter decrypter = processor.buildDecrypter(responseData);
        Assert.assertNotNull(decrypter);

        final EncryptedID encryptedID = encrypter.encrypt(SAMLDataConnectorTestingSupport.buildNameID());
        // A single EncryptedID is decrypted into a NameID that is returned, not placed in any
        // assertion.
        final NameID nameID = processor.decryptEncryptedID(encryptedID, decrypter);
        Assert.assertNotNull(nameID);
    }

    /**
     * Test for the case where we attempt and fail to decrypt a single {@link EncryptedID}.
     * 
     * @throws Exception on failure.
     */
    @Test(expectedExceptions = { DecryptionException.class })
    public void decryptEncryptedIDFail() throws Exception {

        // Setup a Decryption configuration that will result in failure
        final KeyPair keyPair = KeySupport.generateKeyPair("RSA", 2048, null);
        decryptionConfiguration.setKEKKeyInfoCredentialResolver(new StaticKeyInfoCredentialResolver(
                CredentialSupport.getSimpleCredential(keyPair.getPublic(), keyPair.getPrivate())));

        processor.initialize();

        final Decrypter decrypter = processor.buildDecrypter(responseData);
        Assert.assertNotNull(decrypter);

        final EncryptedID encryptedID = encrypter.encrypt(SAMLDataConnectorTestingSupport.buildNameID());
        final NameID nameID = processor.decryptEncryptedID(encryptedID, decrypter);
        // This is reached only if decryption did not throw; toString just uses the result.
        Assert.fail(nameID.toString() + ": Should not get here");
    }

    /**
     * Test for the case where we successfully decrypt the {@link EncryptedAttribute}s of an {@link Assertion}.
     * 
     * @throws Exception on failure.
     */
    @Test
    public void decryptEncryptedAttributes() throws Exception {

        processor.initialize();

        final Assertion assertion = responseData.getResponse().getAssertions().get(0);
        assert assertion != null;

        // Swap non-encrypted Attribute for an EncryptedAttribute and attempt decryption.
        assertion.getAttributeStatements().clear();
        final Attribute attrib = SAMLDataConnectorTestingSupport.buildAttribute("email", Attribute.BASIC,
                "user@example.edu");
        final EncryptedAttribute encryptedAttrib = encrypter.encrypt(attrib);
        SAMLDataConnectorTestingSupport.addEncryptedAttribute(assertion, encryptedAttrib);

        final AttributeStatement attribStatement = assertion.getAttributeStatements().get(0);
        assert attribStatement != null;
        Assert.assertEquals(attribStatement.getAttributes().size(), 0);
        Assert.assertEquals(attribStatement.getEncryptedAttributes().size(), 1);

        final Decrypter decrypter = processor.buildDecrypter(responseData);
        Assert.assertNotNull(decrypter);

        processor.decryptEncryptedAttributes(assertion, decrypter);
        Assert.assertEquals(attribStatement.getAttributes().size(), 1);
        Assert.assertEquals(attribStatement.getEncryptedAttributes().size(), 0);
    }

    /**
     * Test for the case where we attempt and fail to decrypt the {@link EncryptedAttribute}s of an {@link Assertion}.
     * 
     * @throws Exception on failure.
     */
    @Test
    public void decryptEncryptedAttributesFail() throws Exception {

        // Setup a Decryption configuration that will result in failure
        final KeyPair keyPair = KeySupport.generateKeyPair("RSA", 2048, null);
        decryptionConfiguration.setKEKKeyInfoCredentialResolver(new StaticKeyInfoCredentialResolver(
                CredentialSupport.getSimpleCredential(keyPair.getPublic(), keyPair.getPrivate())));

        processor.initialize();

        final Assertion assertion = responseData.getResponse().getAssertions().get(0);
        assert assertion != null;

        // Swap non-encrypted Attribute for an EncryptedAttribute and attempt decryption.
        assertion.getAttributeStatements().clear();
        final Attribute attrib = SAMLDataConnectorTestingSupport.buildAttribute("email", Attribute.BASIC,
                "user@example.edu");
        final EncryptedAttribute encryptedAttrib = encrypter.encrypt(attrib);
        SAMLDataConnectorTestingSupport.addEncryptedAttribute(assertion, encryptedAttrib);

        final AttributeStatement attribStatement = assertion.getAttributeStatements().get(0);
        assert attribStatement != null;
        Assert.assertEquals(attribStatement.getAttributes().size(), 0);
        Assert.assertEquals(attribStatement.getEncryptedAttributes().size(), 1);

        final Decrypter decrypter = processor.buildDecrypter(responseData);
        Assert.assertNotNull(decrypter);

        // A failed attribute decryption raises nothing. The statement keeps its EncryptedAttribute
        // and gains no Attribute.
        processor.decryptEncryptedAttributes(assertion, decrypter);
        Assert.assertEquals(attribStatement.getAttributes().size(), 0);
        Assert.assertEquals(attribStatement.getEncryptedAttributes().size(), 1);
    }

}
