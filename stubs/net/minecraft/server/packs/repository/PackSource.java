// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.packs.repository;

/** Where a pack came from. */
public interface PackSource {
    /** DEFAULT */
    PackSource f_10527_ = () -> "default";
    /** BUILT_IN */
    PackSource f_10528_ = () -> "builtin";
    /** WORLD */
    PackSource f_10529_ = () -> "world";

    /** The source's name. */
    String name();
}
