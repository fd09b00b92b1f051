// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.core;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.saml.common.SAMLObject;

public class Attribute implements SAMLObject {
    public static final String BASIC = "urn:oasis:names:tc:SAML:2.0:attrname-format:basic";
    private String name;
    private String nameFormat;
    private final List<String> attributeValues = new ArrayList<>();
    public void setName(final String newName) { name = newName; }
    public void setNameFormat(final String format) { nameFormat = format; }
    /**
     * The values are plain strings here, where OpenSAML holds XMLObject values.
     */
    public List<String> getAttributeValues() { return attributeValues; }
}
