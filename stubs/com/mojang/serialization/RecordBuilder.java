// Stand-in for DataFixerUpper (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects named fields, then builds them into a map (merged into a prefix). */
public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(String key, T value);

    RecordBuilder<T> add(String key, DataResult<T> value);

    RecordBuilder<T> withErrorsFrom(DataResult<?> result);

    DataResult<T> build(T prefix);

    default DataResult<T> build(DataResult<T> prefix) { return prefix.flatMap(this::build); }

    /** Fields kept in order, errors collected. */
    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final Map<String, T> fields = new LinkedHashMap<>();
        private String errors;

        public MapBuilder(DynamicOps<T> ops) { this.ops = ops; }

        @Override public DynamicOps<T> ops() { return ops; }

        @Override public RecordBuilder<T> add(String key, T value) {
            fields.put(key, value);
            return this;
        }

        @Override public RecordBuilder<T> add(String key, DataResult<T> value) {
            value.result().ifPresent(v -> fields.put(key, v));
            value.error().ifPresent(e -> note(e.message()));
            return this;
        }

        @Override public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
            result.error().ifPresent(e -> note(e.message()));
            return this;
        }

        private void note(String message) { errors = errors == null ? message : errors + "; " + message; }

        /**
         * Unlike DataFixerUpper's MapBuilder, which starts an empty builder again after each
         * build, this one keeps its fields and noted errors, so a second build repeats both.
         */
        @Override public DataResult<T> build(T prefix) {
            DataResult<T> out = DataResult.success(prefix);
            for (Map.Entry<String, T> e : fields.entrySet()) {
                out = out.flatMap(m -> ops.mergeToMap(m, ops.createString(e.getKey()), e.getValue()));
            }
            if (errors != null) {
                String message = errors;
                T partial = out.result().orElse(prefix);
                return DataResult.error(() -> message, partial);
            }
            return out;
        }
    }
}
