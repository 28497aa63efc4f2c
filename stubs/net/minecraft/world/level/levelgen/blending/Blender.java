// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.blending;

/** Blending new chunks into old ones: none here. */
public class Blender {
    private static final Blender EMPTY = new Blender();

    protected Blender() {}

    public static Blender m_190153_() { return EMPTY; }
}
