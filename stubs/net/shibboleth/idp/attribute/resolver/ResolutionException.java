// Library stand-in: only what this project calls.
package net.shibboleth.idp.attribute.resolver;

public class ResolutionException extends Exception {
    public ResolutionException(final String message) { super(message); }
}
