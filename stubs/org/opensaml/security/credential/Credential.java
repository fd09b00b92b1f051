// Library stand-in: only what this project calls.
package org.opensaml.security.credential;

import java.security.PrivateKey;
import java.security.PublicKey;

public interface Credential {
    PublicKey getPublicKey();
    PrivateKey getPrivateKey();
}
