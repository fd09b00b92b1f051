// Library stand-in: only what this project calls.
package net.shibboleth.shared.component;

public abstract class AbstractInitializableComponent {
    private boolean initialized;
    public final synchronized void initialize() throws ComponentInitializationException {
        if (!initialized) {
            doInitialize();
            initialized = true;
        }
    }
    protected void doInitialize() throws ComponentInitializationException {}
}
