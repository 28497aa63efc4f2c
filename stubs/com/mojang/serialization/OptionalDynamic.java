// Stand-in for DataFixerUpper (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.serialization;

import java.util.Optional;

/** A member that may be missing. */
public final class OptionalDynamic<T> {
    private final DynamicOps<T> ops;
    private final DataResult<Dynamic<T>> delegate;

    public OptionalDynamic(DynamicOps<T> ops, DataResult<Dynamic<T>> delegate) {
        this.ops = ops;
        this.delegate = delegate;
    }

    public DataResult<Dynamic<T>> get() { return delegate; }

    public Optional<Dynamic<T>> result() { return delegate.result(); }

    public OptionalDynamic<T> get(String key) {
        return new OptionalDynamic<>(ops, delegate.flatMap(d -> d.get(key).get()));
    }

    public Dynamic<T> orElseEmptyMap() { return result().orElseGet(() -> new Dynamic<>(ops, ops.createMap(java.util.Map.of()))); }

    public String asString(String fallback) { return result().map(d -> d.asString(fallback)).orElse(fallback); }
    public int asInt(int fallback) { return result().map(d -> d.asInt(fallback)).orElse(fallback); }
    public boolean asBoolean(boolean fallback) { return result().map(d -> d.asBoolean(fallback)).orElse(fallback); }

    public <A> DataResult<A> read(Decoder<A> codec) { return delegate.flatMap(d -> d.read(codec)); }
}
