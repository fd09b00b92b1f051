// Library stand-in: only what this project calls.
package net.shibboleth.idp.attribute.resolver.context;

public class AttributeResolutionContext {}
