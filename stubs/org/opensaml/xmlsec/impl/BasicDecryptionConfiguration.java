// Library stand-in: only what this project calls.
package org.opensaml.xmlsec.impl;

import org.opensaml.xmlsec.DecryptionConfiguration;
import org.opensaml.xmlsec.DecryptionParameters;

public class BasicDecryptionConfiguration extends DecryptionParameters implements DecryptionConfiguration {}
