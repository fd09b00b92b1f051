// Library stand-in: only what this project calls.
package net.shibboleth.shared.collection;

import java.util.List;

public final class CollectionSupport {
    private CollectionSupport() {}
    @SafeVarargs
    public static <T> List<T> listOf(final T... elements) { return List.of(elements); }
    public static <T> List<T> emptyList() { return List.of(); }
}
