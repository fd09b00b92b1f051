// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.keyinfo;

import java.util.List;

import org.opensaml.security.credential.Credential;

public interface KeyInfoCredentialResolver {
    List<Credential> resolve();
}
