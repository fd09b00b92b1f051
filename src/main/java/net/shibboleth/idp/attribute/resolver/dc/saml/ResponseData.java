package net.shibboleth.idp.attribute.resolver.dc.saml;

import java.util.List;
import java.util.Map;

import net.shibboleth.idp.attribute.resolver.context.AttributeResolutionContext;

import org.opensaml.messaging.context.InOutOperationContext;
import org.opensaml.saml.saml2.core.Response;
import org.opensaml.saml.saml2.metadata.AttributeAuthorityDescriptor;

/**
 * The inbound response of an attribute query and what came with it, handed to the processors and to their
 * lookup strategies.
 */
public class ResponseData {

    /** The inbound response. */
    private final Response response;

    /** The SOAP client's operation context. */
    private final InOutOperationContext soapClientContext;

    /** The attribute resolution context. */
    private final AttributeResolutionContext resolutionContext;

    /** The dependency attributes, by name. */
    private final Map<String, List<String>> dependencyAttributes;

    /** The metadata of the attribute authority that answered. */
    private final AttributeAuthorityDescriptor authorityDescriptor;

    /**
     * Constructor.
     *
     * @param inboundResponse the inbound response
     * @param clientContext the SOAP client's operation context
     * @param attributeResolutionContext the attribute resolution context
     * @param dependencies the dependency attributes, by name
     * @param descriptor the metadata of the attribute authority
     */
    public ResponseData(final Response inboundResponse, final InOutOperationContext clientContext,
            final AttributeResolutionContext attributeResolutionContext, final Map<String, List<String>> dependencies,
            final AttributeAuthorityDescriptor descriptor) {
        response = inboundResponse;
        soapClientContext = clientContext;
        resolutionContext = attributeResolutionContext;
        dependencyAttributes = dependencies;
        authorityDescriptor = descriptor;
    }

    /**
     * Get the inbound response.
     *
     * @return the response
     */
    public Response getResponse() {
        return response;
    }

    /**
     * Get the SOAP client's operation context.
     *
     * @return the operation context
     */
    public InOutOperationContext getSOAPClientContext() {
        return soapClientContext;
    }

    /**
     * Get the attribute resolution context.
     *
     * @return the resolution context
     */
    public AttributeResolutionContext getResolutionContext() {
        return resolutionContext;
    }

    /**
     * Get the dependency attributes.
     *
     * @return the dependency attributes, by name
     */
    public Map<String, List<String>> getDependencyAttributes() {
        return dependencyAttributes;
    }

    /**
     * Get the metadata of the attribute authority.
     *
     * @return the authority descriptor
     */
    public AttributeAuthorityDescriptor getAuthorityDescriptor() {
        return authorityDescriptor;
    }
}
