// Library stand-in: only what this project calls.
package net.shibboleth.shared.component;

public class ComponentInitializationException extends Exception {
    public ComponentInitializationException(final String message) { super(message); }
}
