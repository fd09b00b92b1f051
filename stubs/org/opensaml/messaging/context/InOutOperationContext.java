// Library stand-in: only what this project calls.
package org.opensaml.messaging.context;

/**
 * Holds both contexts in final fields; OpenSAML's class also has setters for them.
 */
public class InOutOperationContext {
    private final MessageContext inbound;
    private final MessageContext outbound;
    public InOutOperationContext(final MessageContext inboundContext, final MessageContext outboundContext) {
        inbound = inboundContext;
        outbound = outboundContext;
    }
    public MessageContext getInboundMessageContext() { return inbound; }
    public MessageContext getOutboundMessageContext() { return outbound; }
}
