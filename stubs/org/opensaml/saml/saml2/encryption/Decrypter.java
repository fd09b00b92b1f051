// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.encryption;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.opensaml.saml.common.SAMLObject;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Attribute;
import org.opensaml.saml.saml2.core.EncryptedAssertion;
import org.opensaml.saml.saml2.core.EncryptedAttribute;
import org.opensaml.saml.saml2.core.EncryptedElementType;
import org.opensaml.saml.saml2.core.EncryptedID;
import org.opensaml.security.credential.Credential;
import org.opensaml.xmlsec.DecryptionParameters;
import org.opensaml.xmlsec.encryption.EncryptedKey;
import org.opensaml.xmlsec.encryption.support.DecryptionException;

/**
 * Unlike OpenSAML, which decrypts XML Encryption markup and parses the result as XML, this stub
 * handles only AES-GCM data under an RSA-OAEP-wrapped AES key. It reads the plaintext as a
 * serialized Java object.
 */
public class Decrypter {
    private final DecryptionParameters parameters;
    public Decrypter(final DecryptionParameters params) { parameters = params; }
    public Assertion decrypt(final EncryptedAssertion element) throws DecryptionException {
        return decrypt(element, Assertion.class);
    }
    public Attribute decrypt(final EncryptedAttribute element) throws DecryptionException {
        return decrypt(element, Attribute.class);
    }
    public SAMLObject decrypt(final EncryptedID element) throws DecryptionException {
        return decrypt(element, SAMLObject.class);
    }
    private <T> T decrypt(final EncryptedElementType element, final Class<T> type) throws DecryptionException {
        final Key key = unwrapKey(element);
        if (key == null) {
            throw new DecryptionException("No data encryption key could be unwrapped");
        }
        try {
            final byte[] value = element.getEncryptedData().getCipherValue();
            final Cipher cipher = Cipher.getInstance(Encrypter.DATA_CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key,
                    new GCMParameterSpec(Encrypter.TAG_BITS, Arrays.copyOf(value, Encrypter.IV_LENGTH)));
            final byte[] plain = cipher.doFinal(value, Encrypter.IV_LENGTH, value.length - Encrypter.IV_LENGTH);
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(plain))) {
                final Object decrypted = in.readObject();
                if (!type.isInstance(decrypted)) {
                    throw new DecryptionException("Decrypted object is not a " + type.getSimpleName());
                }
                return type.cast(decrypted);
            }
        } catch (final IOException | ClassNotFoundException | GeneralSecurityException e) {
            throw new DecryptionException("Decryption of the encrypted data failed", e);
        }
    }
    private Key unwrapKey(final EncryptedElementType element) {
        for (final EncryptedKey encryptedKey : parameters.getEncryptedKeyResolver().resolve(element)) {
            for (final Credential credential : parameters.getKEKKeyInfoCredentialResolver().resolve()) {
                try {
                    final Cipher cipher = Cipher.getInstance(Encrypter.KEY_CIPHER);
                    cipher.init(Cipher.UNWRAP_MODE, credential.getPrivateKey());
                    return cipher.unwrap(encryptedKey.getCipherValue(), "AES", Cipher.SECRET_KEY);
                } catch (final GeneralSecurityException e) {
                    continue;
                }
            }
        }
        return null;
    }
}
