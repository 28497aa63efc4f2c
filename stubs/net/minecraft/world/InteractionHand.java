// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world;

/** Which hand holds the item in use. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
