// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.encryption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.opensaml.saml.common.SAMLObject;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Attribute;
import org.opensaml.saml.saml2.core.EncryptedAssertion;
import org.opensaml.saml.saml2.core.EncryptedAttribute;
import org.opensaml.saml.saml2.core.EncryptedElementType;
import org.opensaml.saml.saml2.core.EncryptedID;
import org.opensaml.saml.saml2.core.NameID;
import org.opensaml.xmlsec.encryption.EncryptedData;
import org.opensaml.xmlsec.encryption.EncryptedKey;
import org.opensaml.xmlsec.encryption.support.DataEncryptionParameters;
import org.opensaml.xmlsec.encryption.support.EncryptionConstants;
import org.opensaml.xmlsec.encryption.support.EncryptionException;
import org.opensaml.xmlsec.encryption.support.KeyEncryptionParameters;

/**
 * Unlike OpenSAML, which marshals the element to XML and supports many algorithms, this stub
 * accepts only AES-128-GCM data with RSA-OAEP key transport. It encrypts the element's Java
 * serialization, and any other algorithm throws EncryptionException.
 */
public class Encrypter {
    static final String DATA_CIPHER = "AES/GCM/NoPadding";
    static final String KEY_CIPHER = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    static final int IV_LENGTH = 12;
    static final int TAG_BITS = 128;
    private final SecureRandom random = new SecureRandom();
    private final DataEncryptionParameters dataParameters;
    private final KeyEncryptionParameters keyParameters;
    public Encrypter(final DataEncryptionParameters dataParams, final KeyEncryptionParameters keyParams) {
        dataParameters = dataParams;
        keyParameters = keyParams;
    }
    public EncryptedAssertion encrypt(final Assertion assertion) throws EncryptionException {
        return encrypt(assertion, new EncryptedAssertion());
    }
    public EncryptedAttribute encrypt(final Attribute attribute) throws EncryptionException {
        return encrypt(attribute, new EncryptedAttribute());
    }
    public EncryptedID encrypt(final NameID nameID) throws EncryptionException {
        return encrypt(nameID, new EncryptedID());
    }
    private <T extends EncryptedElementType> T encrypt(final SAMLObject element, final T target)
            throws EncryptionException {
        if (!EncryptionConstants.ALGO_ID_BLOCKCIPHER_AES128_GCM.equals(dataParameters.getAlgorithm())
                || !EncryptionConstants.ALGO_ID_KEYTRANSPORT_RSAOAEP.equals(keyParameters.getAlgorithm())) {
            throw new EncryptionException("Unsupported encryption algorithm");
        }
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(element);
            }
            final KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            final SecretKey key = generator.generateKey();
            final byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            final Cipher dataCipher = Cipher.getInstance(DATA_CIPHER);
            dataCipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            final byte[] cipherText = dataCipher.doFinal(bytes.toByteArray());
            final EncryptedData data = new EncryptedData();
            data.setAlgorithm(dataParameters.getAlgorithm());
            data.setCipherValue(ByteBuffer.allocate(iv.length + cipherText.length).put(iv).put(cipherText).array());
            final Cipher keyCipher = Cipher.getInstance(KEY_CIPHER);
            keyCipher.init(Cipher.WRAP_MODE, keyParameters.getEncryptionCredential().getPublicKey());
            final EncryptedKey encryptedKey = new EncryptedKey();
            encryptedKey.setAlgorithm(keyParameters.getAlgorithm());
            encryptedKey.setCipherValue(keyCipher.wrap(key));
            target.setEncryptedData(data);
            target.getEncryptedKeys().add(encryptedKey);
            return target;
        } catch (final IOException | GeneralSecurityException e) {
            throw new EncryptionException("Encryption failed", e);
        }
    }
}
