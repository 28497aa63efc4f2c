// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.biome;

import java.util.function.Consumer;

import com.mojang.datafixers.util.Pair;

import net.minecraft.resources.ResourceKey;

/** Lists the overworld's biome climate boxes (here: none of vanilla's, only what the mod's mixin adds). */
public final class OverworldBiomeBuilder {
    public void m_187175_(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> out) { addBiomes(out); }

    /**
     * The empty body lists no climate boxes at all. The real builder adds every vanilla overworld
     * biome here.
     */
    private void addBiomes(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> out) {}
}
