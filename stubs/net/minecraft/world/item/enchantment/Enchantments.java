// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

/** The vanilla enchantments the mod names. */
public final class Enchantments {
    public static final Enchantment f_44981_ = new Enchantment(new ResourceLocation("minecraft", "fire_aspect"), 2);

    private Enchantments() {}
}
