// Stand-in for DataFixerUpper (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** A value or an error message (an error may still carry a partial value). */
public final class DataResult<R> {
    /**
     * Unlike the library's DataResult, no Lifecycle is carried, so no result here is ever marked
     * experimental or deprecated.
     */
    private final R value;
    private final boolean hasValue;
    private final String message;

    private DataResult(R value, boolean hasValue, String message) {
        this.value = value;
        this.hasValue = hasValue;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, true, null); }

    /**
     * The supplier is called at once here, while the library keeps it and builds the message only
     * when it is asked for.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, false, message.get()); }

    public static <R> DataResult<R> error(String message) { return new DataResult<>(null, false, message); }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(partial, true, message.get());
    }

    /** The value, when there is no error. */
    public Optional<R> result() { return message == null ? Optional.ofNullable(value) : Optional.empty(); }

    /** The error, when there is one. */
    public Optional<PartialResult<R>> error() {
        return message == null ? Optional.empty()
                : Optional.of(new PartialResult<>(message, hasValue ? Optional.ofNullable(value) : Optional.empty()));
    }

    public boolean isSuccess() { return message == null; }
    public boolean isError() { return message != null; }

    /** The value, or the partial value after reporting the error; empty when there is neither. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (message != null) onError.accept(message);
        return hasValue ? Optional.ofNullable(value) : Optional.empty();
    }

    /** The value; on an error reports it and throws (or hands back the partial value when allowed). */
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (message == null) return value;
        onError.accept(message);
        if (allowPartial && hasValue) return value;
        throw new RuntimeException(message);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        if (message == null) return success(f.apply(value));
        return new DataResult<>(hasValue ? f.apply(value) : null, hasValue, message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (message != null && !hasValue) return new DataResult<>(null, false, message);
        DataResult<T> next = f.apply(value);
        if (message == null) return next;
        String joined = next.message == null ? message : message + "; " + next.message;
        return new DataResult<>(next.value, next.hasValue, joined);
    }

    public DataResult<R> mapError(Function<String, String> f) {
        return message == null ? this : new DataResult<>(value, hasValue, f.apply(message));
    }

    public DataResult<R> setPartial(R partial) {
        return message == null ? this : new DataResult<>(partial, true, message);
    }

    /** promotePartial: an error with a partial value becomes a success after reporting. */
    public DataResult<R> promotePartial(Consumer<String> onError) {
        if (message == null || !hasValue) return this;
        onError.accept(message);
        return success(value);
    }

    @Override public String toString() {
        return message == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message + "']";
    }

    /** An error message with what value could be made despite it. */
    public static final class PartialResult<R> {
        private final String message;
        private final Optional<R> partial;

        PartialResult(String message, Optional<R> partial) {
            this.message = message;
            this.partial = partial;
        }

        public String message() { return message; }
        public Optional<R> partialResult() { return partial; }
        @Override public String toString() { return "DataResult.Error['" + message + "']"; }
    }
}
