// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.impl;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.opensaml.xmlsec.DecryptionConfiguration;
import org.opensaml.xmlsec.DecryptionParameters;

public class BasicDecryptionParametersResolver {
    /**
     * Takes the configurations directly, where OpenSAML takes a CriteriaSet.
     */
    public DecryptionParameters resolveSingle(final List<DecryptionConfiguration> configurations) {
        final DecryptionParameters parameters = new DecryptionParameters();
        parameters.setKEKKeyInfoCredentialResolver(first(configurations, c -> c.getKEKKeyInfoCredentialResolver()));
        parameters.setEncryptedKeyResolver(first(configurations, c -> c.getEncryptedKeyResolver()));
        return parameters.getKEKKeyInfoCredentialResolver() == null || parameters.getEncryptedKeyResolver() == null
                ? null : parameters;
    }
    private static <T> T first(final List<DecryptionConfiguration> list, final Function<DecryptionConfiguration, T> get) {
        return list.stream().map(get).filter(Objects::nonNull).findFirst().orElse(null);
    }
}
