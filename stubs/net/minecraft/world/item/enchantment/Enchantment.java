// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

/** An enchantment, known here by its id and top level. */
public class Enchantment {
    private final ResourceLocation id;
    private final int maxLevel;

    public Enchantment(ResourceLocation id, int maxLevel) {
        this.id = id;
        this.maxLevel = maxLevel;
    }

    public ResourceLocation id() { return id; }

    public int m_6586_() { return maxLevel; }

    @Override
    public String toString() { return id.toString(); }
}
