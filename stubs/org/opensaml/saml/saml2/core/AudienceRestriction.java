// Library stand-in: only what this project calls.
package org.opensaml.saml.saml2.core;

import java.util.ArrayList;
import java.util.List;

public class AudienceRestriction implements Condition {
    private final List<String> audiences = new ArrayList<>();
    public List<String> getAudiences() { return audiences; }
}
