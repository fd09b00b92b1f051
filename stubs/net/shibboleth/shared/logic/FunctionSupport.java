// Library stand-in: only what this project calls.
package net.shibboleth.shared.logic;

import java.util.function.Function;

public final class FunctionSupport {
    private FunctionSupport() {}
    public static <T, U> Function<T, U> constant(final U target) { return input -> target; }
}
