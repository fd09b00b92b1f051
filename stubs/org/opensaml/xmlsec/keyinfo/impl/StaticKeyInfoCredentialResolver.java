// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.keyinfo.impl;

import java.util.List;

import org.opensaml.security.credential.Credential;
import org.opensaml.xmlsec.keyinfo.KeyInfoCredentialResolver;

public class StaticKeyInfoCredentialResolver implements KeyInfoCredentialResolver {
    private final List<Credential> credentials;
    public StaticKeyInfoCredentialResolver(final Credential credential) { credentials = List.of(credential); }
    public List<Credential> resolve() { return credentials; }
}
