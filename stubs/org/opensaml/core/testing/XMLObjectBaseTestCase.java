// Library stand-in: only what this project calls.
package org.opensaml.core.testing;

public abstract class XMLObjectBaseTestCase {}
