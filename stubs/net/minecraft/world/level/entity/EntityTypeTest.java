// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.entity;

/** Tests whether an object is of a type, and casts it. */
public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> type) {
        return new EntityTypeTest<>() {
            @Override public T m_141992_(B value) { return type.isInstance(value) ? type.cast(value) : null; }
            @Override public Class<? extends B> m_142225_() { return type; }
        };
    }
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) { return m_156916_(type); }

    T m_141992_(B value);
    Class<? extends B> m_142225_();
}
