// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.monster;

/** A hostile creature. */
public interface Enemy {
}
