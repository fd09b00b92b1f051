// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.core;

import org.opensaml.saml.common.SAMLObject;

public interface Condition extends SAMLObject {}
