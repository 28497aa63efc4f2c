// Stand-in for DataFixerUpper (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/** Gson JSON trees as a serialized form. */
public class JsonOps implements DynamicOps<JsonElement> {
    /**
     * The library also has a compressed JsonOps instance, which this stub lacks.
     */
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }

    @Override public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }

    @Override public JsonElement createBoolean(boolean v) { return new JsonPrimitive(v); }

    @Override public JsonElement createString(String v) { return new JsonPrimitive(v); }

    @Override public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
            if (p.isString()) {
                try {
                    // A numeric string is parsed as a double here, while the library's plain
                    // JsonOps rejects strings and parses them, as an int, only in its compressed
                    // form.
                    return DataResult.success(Double.parseDouble(p.getAsString()));
                } catch (NumberFormatException e) {
                    return DataResult.error(() -> "Not a number: " + input);
                }
            }
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && (p.isString() || p.isNumber())) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override public JsonElement createList(Stream<JsonElement> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    @Override public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        // JsonNull elements are streamed as they are, while the library's JsonOps maps them to
        // null.
        if (input instanceof JsonArray a) return DataResult.success(StreamSupport.stream(a.spliterator(), false));
        return DataResult.error(() -> "Not a json array: " + input);
    }

    @Override public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> entries) {
        JsonObject o = new JsonObject();
        entries.forEach(p -> o.add(p.getFirst().getAsString(), p.getSecond()));
        return o;
    }

    @Override public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (input instanceof JsonObject o) {
            return DataResult.success(o.entrySet().stream()
                    .map(e -> Pair.of((JsonElement) new JsonPrimitive(e.getKey()), e.getValue())));
        }
        return DataResult.error(() -> "Not a JSON object: " + input);
    }

    @Override public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
        if (!(map instanceof JsonObject) && !(map instanceof JsonNull)) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        }
        if (!(key instanceof JsonPrimitive p) || !p.isString()) {
            return DataResult.error(() -> "key is not a string: " + key, map);
        }
        JsonObject out = new JsonObject();
        if (map instanceof JsonObject o) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) out.add(e.getKey(), e.getValue());
        }
        out.add(key.getAsString(), value);
        return DataResult.success(out);
    }

    @Override public DataResult<JsonElement> mergeToList(JsonElement list, JsonElement value) {
        if (!(list instanceof JsonArray) && !(list instanceof JsonNull)) {
            return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
        }
        JsonArray out = new JsonArray();
        if (list instanceof JsonArray a) out.addAll(a);
        out.add(value);
        return DataResult.success(out);
    }

    @Override public JsonElement remove(JsonElement input, String key) {
        if (input instanceof JsonObject o) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getKey().equals(key)) out.add(e.getKey(), e.getValue());
            }
            return out;
        }
        return input;
    }

    @Override public <U> U convertTo(DynamicOps<U> out, JsonElement input) {
        if (input == null || input.isJsonNull()) return out.empty();
        if (input instanceof JsonObject o) {
            return out.createMap(o.entrySet().stream()
                    .map(e -> Pair.of(out.createString(e.getKey()), convertTo(out, e.getValue()))));
        }
        if (input instanceof JsonArray a) {
            return out.createList(StreamSupport.stream(a.spliterator(), false).map(e -> convertTo(out, e)));
        }
        JsonPrimitive p = input.getAsJsonPrimitive();
        if (p.isString()) return out.createString(p.getAsString());
        if (p.isBoolean()) return out.createBoolean(p.getAsBoolean());
        // Every number goes to createNumeric unchanged, while the library's JsonOps picks the
        // narrowest of byte, short, int, long, float or double that holds the value.
        return out.createNumeric(p.getAsNumber());
    }

    @Override public String toString() { return "JSON"; }
}
