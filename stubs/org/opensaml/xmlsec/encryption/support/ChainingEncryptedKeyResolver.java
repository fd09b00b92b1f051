// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.encryption.support;

import java.util.List;

import org.opensaml.saml.saml2.core.EncryptedElementType;
import org.opensaml.xmlsec.encryption.EncryptedKey;

public class ChainingEncryptedKeyResolver implements EncryptedKeyResolver {
    private final List<EncryptedKeyResolver> resolvers;
    public ChainingEncryptedKeyResolver(final List<EncryptedKeyResolver> chain) { resolvers = chain; }
    public List<EncryptedKey> resolve(final EncryptedElementType element) {
        return resolvers.stream().flatMap(resolver -> resolver.resolve(element).stream()).toList();
    }
}
