// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

/** A mob that turns hostile only when angered. */
public interface NeutralMob {
}
