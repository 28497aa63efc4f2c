// Stand-in for DataFixerUpper (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** How to build and read one serialized form (JSON trees through {@link JsonOps}). */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number n);

    default T createByte(byte v) { return createNumeric(v); }
    default T createShort(short v) { return createNumeric(v); }
    default T createInt(int v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    default T createFloat(float v) { return createNumeric(v); }
    default T createDouble(double v) { return createNumeric(v); }

    T createBoolean(boolean v);

    T createString(String v);

    DataResult<Number> getNumberValue(T input);

    default Number getNumberValue(T input, Number fallback) { return getNumberValue(input).result().orElse(fallback); }

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    T createList(Stream<T> values);

    DataResult<Stream<T>> getStream(T input);

    default DataResult<List<T>> getList(T input) { return getStream(input).map(s -> s.collect(Collectors.toList())); }

    T createMap(Stream<Pair<T, T>> entries);

    default T createMap(Map<T, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    /** A map view; keys are read as strings. */
    default DataResult<MapLike<T>> getMap(T input) {
        // A later pair whose key was already seen overwrites the earlier one here, while the
        // library's default getMap gives an error for duplicate keys.
        return getMapValues(input).flatMap(s -> {
            Map<String, T> byName = new LinkedHashMap<>();
            Map<T, T> byKey = new LinkedHashMap<>();
            for (Pair<T, T> p : (Iterable<Pair<T, T>>) s::iterator) {
                byKey.put(p.getFirst(), p.getSecond());
                getStringValue(p.getFirst()).result().ifPresent(k -> byName.put(k, p.getSecond()));
            }
            return DataResult.success(new MapLike<T>() {
                @Override public T get(T key) { return byKey.get(key); }
                @Override public T get(String key) { return byName.get(key); }
                @Override public Stream<Pair<T, T>> entries() {
                    return byKey.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()));
                }
                @Override public String toString() { return "MapLike[" + byKey + "]"; }
            });
        });
    }

    /** A copy of the map (or a new map when input is empty) with key set to value. */
    DataResult<T> mergeToMap(T map, T key, T value);

    /** Writes a plain value where the prefix is empty (a plain value cannot be merged into anything else). */
    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        // A null prefix counts as empty here, while the library compares prefix with empty() by
        // equality and so rejects null.
        if (prefix != null && !prefix.equals(empty())) {
            return DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix, value);
        }
        return DataResult.success(value);
    }

    /** A copy of the list (or a new list when input is empty) with value added. */
    DataResult<T> mergeToList(T list, T value);

    /** The member of a map by name. */
    default DataResult<T> get(T input, String key) {
        return getMap(input).flatMap(m -> {
            T v = m.get(key);
            return v == null ? DataResult.error(() -> "No key " + key + " in " + input) : DataResult.success(v);
        });
    }

    /** A copy of a map with one member set. */
    default T set(T input, String key, T value) {
        return mergeToMap(input, createString(key), value).result().orElse(input);
    }

    /** A copy of a map without one member. */
    T remove(T input, String key);

    default RecordBuilder<T> mapBuilder() { return new RecordBuilder.MapBuilder<>(this); }

    /** Rebuilds a value of this form in another. */
    <U> U convertTo(DynamicOps<U> out, T input);
}
