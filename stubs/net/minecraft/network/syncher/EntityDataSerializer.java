// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

/** How one kind of synced entity value is copied (values stay in process here). */
public interface EntityDataSerializer<T> {
    /** copy */
    T m_7020_(T value);

    /** A serializer whose values are copied by the given function. */
    static <T> EntityDataSerializer<T> of(UnaryOperator<T> copy) { return copy::apply; }
}
