// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.core;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.opensaml.saml.common.SAMLObject;

public class Assertion implements SAMLObject {
    private String issuer;
    private Instant issueInstant;
    private Subject subject;
    private final List<Condition> conditions = new ArrayList<>();
    private final List<AttributeStatement> attributeStatements = new ArrayList<>();
    /**
     * The issuer is a plain string here; OpenSAML returns an Issuer element.
     */
    public String getIssuer() { return issuer; }
    public void setIssuer(final String newIssuer) { issuer = newIssuer; }
    public Instant getIssueInstant() { return issueInstant; }
    public void setIssueInstant(final Instant instant) { issueInstant = instant; }
    public Subject getSubject() { return subject; }
    public void setSubject(final Subject newSubject) { subject = newSubject; }
    public List<Condition> getConditions() { return conditions; }
    public List<AttributeStatement> getAttributeStatements() { return attributeStatements; }
}
