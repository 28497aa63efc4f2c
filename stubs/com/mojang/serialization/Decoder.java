// Stand-in for DataFixerUpper (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

/** Reads a value from a serialized form. */
public interface Decoder<A> {
    /** The value and what input was left over. */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }

    default <T> DataResult<A> parse(Dynamic<T> input) { return parse(input.getOps(), input.getValue()); }

    default <T> DataResult<Pair<A, T>> decode(Dynamic<T> input) { return decode(input.getOps(), input.getValue()); }
}
