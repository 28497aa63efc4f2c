// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network;

/** Something that handles packets. */
public interface PacketListener {}
