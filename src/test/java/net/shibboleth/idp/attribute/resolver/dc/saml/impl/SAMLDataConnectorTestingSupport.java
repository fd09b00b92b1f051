package net.shibboleth.idp.attribute.resolver.dc.saml.impl;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import net.shibboleth.idp.attribute.resolver.context.AttributeResolutionContext;

import org.opensaml.messaging.context.InOutOperationContext;
import org.opensaml.messaging.context.MessageContext;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Attribute;
import org.opensaml.saml.saml2.core.AttributeQuery;
import org.opensaml.saml.saml2.core.AttributeStatement;
import org.opensaml.saml.saml2.core.EncryptedAttribute;
import org.opensaml.saml.saml2.core.NameID;
import org.opensaml.saml.saml2.core.Response;
import org.opensaml.saml.saml2.core.Subject;
import org.opensaml.saml.saml2.metadata.AttributeAuthorityDescriptor;

/**
 * Builders of the queries, responses and contexts that the data connector's tests run on.
 */
public final class SAMLDataConnectorTestingSupport {

    /** Issuer of the assertions that are built. */
    public static final String ASSERTION_ISSUER = "urn:test:aa";

    /** Private constructor. */
    private SAMLDataConnectorTestingSupport() {
    }

    /**
     * Build an attribute query issued by the IdP.
     *
     * @return the query
     */
    public static AttributeQuery buildQuery() {
        final AttributeQuery query = new AttributeQuery();
        query.setIssuer("urn:test:idp");
        return query;
    }

    /**
     * Build a response holding one assertion with no attribute.
     *
     * @return the response
     */
    public static Response buildResponse() {
        final Response response = new Response();
        response.getAssertions().add(buildAssertion(null));
        return response;
    }

    /**
     * Build an assertion issued now by {@link #ASSERTION_ISSUER} for the NameID of {@link #buildNameID()}.
     *
     * @param attribute an attribute to put in an attribute statement, or null
     * @return the assertion
     */
    public static Assertion buildAssertion(final Attribute attribute) {
        final Assertion assertion = new Assertion();
        assertion.setIssuer(ASSERTION_ISSUER);
        assertion.setIssueInstant(Instant.now());
        final Subject subject = new Subject();
        subject.setNameID(buildNameID());
        assertion.setSubject(subject);
        if (attribute != null) {
            addAttribute(assertion, attribute);
        }
        return assertion;
    }

    /**
     * Build the NameID of the test subject.
     *
     * @return the NameID
     */
    public static NameID buildNameID() {
        final NameID nameID = new NameID();
        nameID.setValue("jdoe");
        return nameID;
    }

    /**
     * Build an attribute with one value.
     *
     * @param name the name
     * @param nameFormat the name format
     * @param value the value
     * @return the attribute
     */
    public static Attribute buildAttribute(final String name, final String nameFormat, final String value) {
        final Attribute attribute = new Attribute();
        attribute.setName(name);
        attribute.setNameFormat(nameFormat);
        attribute.getAttributeValues().add(value);
        return attribute;
    }

    /**
     * Add an attribute to the first attribute statement of the assertion.
     *
     * @param assertion the assertion
     * @param attribute the attribute
     */
    public static void addAttribute(final Assertion assertion, final Attribute attribute) {
        firstAttributeStatement(assertion).getAttributes().add(attribute);
    }

    /**
     * Add an encrypted attribute to the first attribute statement of the assertion.
     *
     * @param assertion the assertion
     * @param attribute the encrypted attribute
     */
    public static void addEncryptedAttribute(final Assertion assertion, final EncryptedAttribute attribute) {
        firstAttributeStatement(assertion).getEncryptedAttributes().add(attribute);
    }

    /**
     * Get the first attribute statement of the assertion, made when there is none.
     *
     * @param assertion the assertion
     * @return the statement
     */
    private static AttributeStatement firstAttributeStatement(final Assertion assertion) {
        if (assertion.getAttributeStatements().isEmpty()) {
            assertion.getAttributeStatements().add(new AttributeStatement());
        }
        return assertion.getAttributeStatements().get(0);
    }

    /**
     * Build the SOAP client's operation context: the query outbound, the response inbound.
     *
     * @param query the outbound query
     * @param response the inbound response
     * @return the operation context
     */
    public static InOutOperationContext buildOperationContext(final AttributeQuery query, final Response response) {
        final MessageContext inbound = new MessageContext();
        inbound.setMessage(response);
        final MessageContext outbound = new MessageContext();
        outbound.setMessage(query);
        return new InOutOperationContext(inbound, outbound);
    }

    /**
     * Build an attribute resolution context.
     *
     * @return the context
     */
    public static AttributeResolutionContext buildAttributeResolutionContext() {
        return new AttributeResolutionContext();
    }

    /**
     * Build the dependency attributes: uid of the test subject.
     *
     * @return the dependency attributes, by name
     */
    public static Map<String, List<String>> buildDependencyAttributes() {
        return Map.of("uid", List.of("jdoe"));
    }

    /**
     * Build the metadata of the attribute authority.
     *
     * @return the descriptor
     */
    public static AttributeAuthorityDescriptor buildAuthorityDescriptor() {
        return new AttributeAuthorityDescriptor();
    }
}
