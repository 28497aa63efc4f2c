// Stand-in for DataFixerUpper (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** A serialized value together with the ops that read it. */
public class Dynamic<T> {
    private final DynamicOps<T> ops;
    private final T value;

    public Dynamic(DynamicOps<T> ops) { this(ops, ops.empty()); }

    public Dynamic(DynamicOps<T> ops, T value) {
        this.ops = ops;
        this.value = value == null ? ops.empty() : value;
    }

    public DynamicOps<T> getOps() { return ops; }

    public T getValue() { return value; }

    /** The member of a map by name. */
    public OptionalDynamic<T> get(String key) {
        return new OptionalDynamic<>(ops, ops.get(value, key).map(v -> new Dynamic<>(ops, v)));
    }

    /** The map's members, keys and values as dynamics, in order. */
    public DataResult<Map<Dynamic<T>, Dynamic<T>>> getMapValues() {
        return ops.getMapValues(value).map(s -> {
            Map<Dynamic<T>, Dynamic<T>> out = new LinkedHashMap<>();
            s.forEach(p -> out.put(new Dynamic<>(ops, p.getFirst()), new Dynamic<>(ops, p.getSecond())));
            return out;
        });
    }

    /** A copy of this map with one member set. */
    public Dynamic<T> set(String key, Dynamic<?> to) {
        return new Dynamic<>(ops, ops.set(value, key, to.convert(ops).getValue()));
    }

    /** A copy of this map without one member. */
    public Dynamic<T> remove(String key) { return new Dynamic<>(ops, ops.remove(value, key)); }

    @SuppressWarnings("unchecked")
    public <R> Dynamic<R> convert(DynamicOps<R> out) {
        if (out == ops) return (Dynamic<R>) this;
        return new Dynamic<>(out, ops.convertTo(out, value));
    }

    public DataResult<String> asString() { return ops.getStringValue(value); }
    public String asString(String fallback) { return asString().result().orElse(fallback); }
    public DataResult<Number> asNumber() { return ops.getNumberValue(value); }
    public int asInt(int fallback) { return asNumber().result().map(Number::intValue).orElse(fallback); }
    public long asLong(long fallback) { return asNumber().result().map(Number::longValue).orElse(fallback); }
    public double asDouble(double fallback) { return asNumber().result().map(Number::doubleValue).orElse(fallback); }
    public boolean asBoolean(boolean fallback) { return ops.getBooleanValue(value).result().orElse(fallback); }

    /** Reads this value through a codec. */
    public <A> DataResult<A> read(Decoder<A> codec) { return codec.parse(ops, value); }

    @Override public boolean equals(Object o) {
        return o instanceof Dynamic<?> d && d.ops == ops && Objects.equals(d.value, value);
    }

    @Override public int hashCode() { return Objects.hashCode(value); }

    @Override public String toString() { return ops + " " + value; }
}
