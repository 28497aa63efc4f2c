// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.feature.rootplacers;

/** Roots under a tree: none are placed by the stand-in (the mod's trees carry none). */
public abstract class RootPlacer {
}
