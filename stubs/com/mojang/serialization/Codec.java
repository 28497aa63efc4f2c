// Stand-in for DataFixerUpper (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

/** Reads and writes values of one type, in any serialized form the ops describe. */
public interface Codec<A> extends Encoder<A>, Decoder<A> {

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return encoder.encode(input, ops, prefix);
            }

            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }
        };
    }

    /** A codec for a plain value read by read and written by write. */
    private static <A> Codec<A> primitive(String name, PrimitiveRead<A> read, PrimitiveWrite<A> write) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return ops.mergeToPrimitive(prefix, write.write(ops, input));
            }

            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return read.read(ops, input).map(v -> Pair.of(v, ops.empty()));
            }

            @Override public String toString() { return name; }
        };
    }

    /** Plumbing for the primitive codecs. */
    interface PrimitiveRead<A> { <T> DataResult<A> read(DynamicOps<T> ops, T input); }

    /** Plumbing for the primitive codecs. */
    interface PrimitiveWrite<A> { <T> T write(DynamicOps<T> ops, A value); }

    Codec<Boolean> BOOL = primitive("Bool", new PrimitiveRead<>() {
        @Override public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
    }, new PrimitiveWrite<>() {
        @Override public <T> T write(DynamicOps<T> ops, Boolean v) { return ops.createBoolean(v); }
    });

    Codec<Byte> BYTE = primitive("Byte", new PrimitiveRead<>() {
        @Override public <T> DataResult<Byte> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::byteValue); }
    }, new PrimitiveWrite<>() {
        @Override public <T> T write(DynamicOps<T> ops, Byte v) { return ops.createByte(v); }
    });

    Codec<Short> SHORT = primitive("Short", new PrimitiveRead<>() {
        @Override public <T> DataResult<Short> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::shortValue); }
    }, new PrimitiveWrite<>() {
        @Override public <T> T write(DynamicOps<T> ops, Short v) { return ops.createShort(v); }
    });

    Codec<Integer> INT = primitive("Int", new PrimitiveRead<>() {
        @Override public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
    }, new PrimitiveWrite<>() {
        @Override public <T> T write(DynamicOps<T> ops, Integer v) { return ops.createInt(v); }
    });

    Codec<Long> LONG = primitive("Long", new PrimitiveRead<>() {
        @Override public <T> DataResult<Long> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::longValue); }
    }, new PrimitiveWrite<>() {
        @Override public <T> T write(DynamicOps<T> ops, Long v) { return ops.createLong(v); }
    });

    Codec<Float> FLOAT = primitive("Float", new PrimitiveRead<>() {
        @Override public <T> DataResult<Float> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::floatValue); }
    }, new PrimitiveWrite<>() {
        @Override public <T> T write(DynamicOps<T> ops, Float v) { return ops.createFloat(v); }
    });

    Codec<Double> DOUBLE = primitive("Double", new PrimitiveRead<>() {
        @Override public <T> DataResult<Double> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::doubleValue); }
    }, new PrimitiveWrite<>() {
        @Override public <T> T write(DynamicOps<T> ops, Double v) { return ops.createDouble(v); }
    });

    Codec<String> STRING = primitive("String", new PrimitiveRead<>() {
        @Override public <T> DataResult<String> read(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
    }, new PrimitiveWrite<>() {
        @Override public <T> T write(DynamicOps<T> ops, String v) { return ops.createString(v); }
    });

    private static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0
                ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v);
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = checkRange(min, max);
        return INT.flatXmap(check, check);
    }

    static Codec<Float> floatRange(float min, float max) {
        Function<Float, DataResult<Float>> check = checkRange(min, max);
        return FLOAT.flatXmap(check, check);
    }

    static Codec<Double> doubleRange(double min, double max) {
        Function<Double, DataResult<Double>> check = checkRange(min, max);
        return DOUBLE.flatXmap(check, check);
    }

    /** A codec that reads nothing and always gives value. */
    static <A> Codec<A> unit(A value) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success(prefix); }

            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return DataResult.success(Pair.of(value, input));
            }
        };
    }

    /** A list of elements. */
    static <E> Codec<List<E>> list(Codec<E> element) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (E e : input) {
                    DataResult<T> one = element.encodeStart(ops, e);
                    // In this stub the first element that fails to encode ends the whole list with
                    // only that element's error. DFU's list builder keeps adding the remaining
                    // elements and joins every element's error.
                    if (one.error().isPresent()) return DataResult.error(() -> one.error().get().message(), prefix);
                    out.add(one.result().orElse(ops.empty()));
                }
                DataResult<T> built = DataResult.success(prefix);
                for (T t : out) built = built.flatMap(l -> ops.mergeToList(l, t));
                // An empty list gives a fresh empty list and drops prefix in this stub, while
                // DFU's list builder merges the empty list into prefix like any other.
                return out.isEmpty() ? DataResult.success(ops.createList(Stream.empty())) : built;
            }

            @Override public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(items -> {
                    List<E> out = new ArrayList<>();
                    StringBuilder errors = new StringBuilder();
                    for (T item : items) {
                        DataResult<E> one = element.parse(ops, item);
                        one.result().ifPresent(out::add);
                        one.error().ifPresent(e -> errors.append(errors.length() > 0 ? "; " : "").append(e.message()));
                    }
                    // The decoded list here is a mutable ArrayList, and its leftover is always
                    // ops.empty(). DFU returns an immutable list, and its leftover is a list of
                    // the items that failed to read.
                    Pair<List<E>, T> pair = Pair.of(out, ops.empty());
                    if (errors.length() > 0) return DataResult.error(errors::toString, pair);
                    return DataResult.success(pair);
                });
            }

            @Override public String toString() { return "ListCodec[" + element + "]"; }
        };
    }

    /** A map with any keys the key codec reads from a string. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                DataResult<T> built = DataResult.success(prefix);
                // An empty map gives a fresh empty map and drops prefix in this stub, whereas
                // DFU's map builder merges into prefix.
                if (input.isEmpty()) return DataResult.success(ops.createMap(Map.of()));
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<T> k = keyCodec.encodeStart(ops, e.getKey());
                    DataResult<T> v = elementCodec.encodeStart(ops, e.getValue());
                    built = built.flatMap(m -> k.flatMap(kk -> v.flatMap(vv -> ops.mergeToMap(m, kk, vv))));
                }
                return built;
            }

            @Override public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    StringBuilder errors = new StringBuilder();
                    entries.forEach(p -> {
                        DataResult<K> k = keyCodec.parse(ops, p.getFirst());
                        DataResult<V> v = elementCodec.parse(ops, p.getSecond());
                        if (k.result().isPresent() && v.result().isPresent()) {
                            out.put(k.result().get(), v.result().get());
                        }
                        k.error().ifPresent(e -> errors.append(errors.length() > 0 ? "; " : "").append(e.message()));
                        v.error().ifPresent(e -> errors.append(errors.length() > 0 ? "; " : "").append(e.message()));
                    });
                    // The leftover of a decoded map is always ops.empty() in this stub, while
                    // DFU's unbounded map codec hands back the whole input as leftover.
                    Pair<Map<K, V>, T> pair = Pair.of(out, ops.empty());
                    if (errors.length() > 0) return DataResult.error(errors::toString, pair);
                    return DataResult.success(pair);
                });
            }

            @Override public String toString() { return "UnboundedMapCodec[" + keyCodec + " -> " + elementCodec + "]"; }
        };
    }

    default Codec<List<A>> listOf() { return list(this); }

    /** This codec as one named field of a map. */
    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this); }

    /** An optional field: empty when missing (or unreadable). */
    default MapCodec<Optional<A>> optionalFieldOf(String name) { return MapCodec.optionalField(name, this); }

    /** An optional field with a default (the default is not written). */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p ->
                        ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }

            @Override public String toString() { return self + "[xmapped]"; }
        };
    }

    /** Falls back to value when reading fails. */
    default Codec<A> orElse(A value) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return self.encode(input, ops, prefix); }

            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<A, T>> r = self.decode(ops, input);
                return r.error().isPresent() ? DataResult.success(Pair.of(value, input)) : r;
            }
        };
    }

    /**
     * Objects of several kinds: the field typeKey names the kind (read by this codec), and the kind's
     * codec reads the rest of the same object (or its "value" field when that codec is not a map codec).
     */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
            Function<? super A, ? extends Codec<? extends E>> codec) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
                A kind = type.apply(input);
                Codec<E> inner = (Codec<E>) codec.apply(kind);
                DataResult<T> typeValue = self.encodeStart(ops, kind);
                if (inner instanceof MapCodec.MapCodecCodec<E> mc) {
                    RecordBuilder<T> b = ops.mapBuilder();
                    b.add(typeKey, typeValue);
                    mc.codec().encode(input, ops, b);
                    return b.build(prefix);
                }
                RecordBuilder<T> b = ops.mapBuilder();
                b.add(typeKey, typeValue);
                b.add("value", inner.encodeStart(ops, input));
                return b.build(prefix);
            }

            @Override public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    T typeValue = map.get(typeKey);
                    if (typeValue == null) return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]: " + input);
                    return self.parse(ops, typeValue).flatMap(kind -> {
                        Codec<E> inner = (Codec<E>) codec.apply(kind);
                        if (inner == null) return DataResult.error(() -> "No codec for kind " + kind);
                        if (inner instanceof MapCodec.MapCodecCodec<E> mc) {
                            return mc.codec().decode(ops, map).map(e -> Pair.of(e, input));
                        }
                        T value = map.get("value");
                        return inner.parse(ops, value == null ? ops.remove(input, typeKey) : value)
                                .map(e -> Pair.of(e, input));
                    });
                });
            }

            @Override public String toString() { return "KeyDispatchCodec[" + self + "]"; }
        };
    }

    /** A codec made later (for recursive types). */
    static <A> Codec<A> lazyInitialized(java.util.function.Supplier<Codec<A>> make) {
        return new Codec<>() {
            private Codec<A> made;

            private Codec<A> get() {
                if (made == null) made = make.get();
                return made;
            }

            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return get().encode(input, ops, prefix); }

            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return get().decode(ops, input); }
        };
    }
}
