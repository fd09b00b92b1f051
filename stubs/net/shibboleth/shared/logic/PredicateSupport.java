// Library stand-in: only what this project calls.
package net.shibboleth.shared.logic;

import java.util.function.Predicate;

public final class PredicateSupport {
    private PredicateSupport() {}
    public static <T> Predicate<T> alwaysTrue() { return input -> true; }
    public static <T> Predicate<T> alwaysFalse() { return input -> false; }
}
