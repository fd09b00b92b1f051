// Library stand-in: only what this project calls.
package org.opensaml.saml.common;

import java.io.Serializable;

public interface SAMLObject extends Serializable {}
