// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.common.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A value made on first ask, that its owner can invalidate: once invalidated it is empty for good.
 */
public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<? extends T> supplier;
    private T resolved;
    private boolean valid = true;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<? extends T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private synchronized T value() {
        if (!valid || supplier == null) {
            return null;
        }
        if (resolved == null) {
            // A supplier that gives null throws NullPointerException in this stub, where Forge
            // throws IllegalStateException.
            resolved = Objects.requireNonNull(supplier.get(), "LazyOptional supplier gave null");
        }
        return resolved;
    }

    public boolean isPresent() {
        return valid && supplier != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T v = value();
        if (v != null) {
            consumer.accept(v);
        }
    }

    public <U> LazyOptional<U> lazyMap(Function<? super T, ? extends U> mapper) {
        return isPresent() ? of(() -> mapper.apply(value())) : empty();
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        return resolve().map(mapper);
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(value());
    }

    public T orElse(T other) {
        T v = value();
        return v != null ? v : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        T v = value();
        return v != null ? v : other.get();
    }

    public T orElseThrow() {
        T v = value();
        if (v == null) {
            throw new java.util.NoSuchElementException("LazyOptional is empty");
        }
        return v;
    }

    /** Empties this optional for good. */
    public void invalidate() {
        if (this == EMPTY) {
            return;
        }
        // No invalidation listeners run in this stub, unlike Forge, whose addListener callbacks
        // fire when an optional is invalidated.
        synchronized (this) {
            valid = false;
            resolved = null;
        }
    }
}
