// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

/** What moves an entity. */
public enum MoverType { SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER }
