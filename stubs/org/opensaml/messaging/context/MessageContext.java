// Library stand-in: only what this project calls.
package org.opensaml.messaging.context;

public class MessageContext {
    private Object message;
    public Object getMessage() { return message; }
    public void setMessage(final Object newMessage) { message = newMessage; }
}
