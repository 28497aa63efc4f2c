// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.util;

/** A value with a lower-case name used in block-state properties and data files. */
public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();

    default String getSerializedName() { return m_7912_(); }
}
