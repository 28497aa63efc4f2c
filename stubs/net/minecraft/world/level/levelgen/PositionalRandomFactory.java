// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** Makes a random source for a position or a name, the same each time for the same seed. */
public class PositionalRandomFactory {
    private final long seed;

    public PositionalRandomFactory(long seed) {
        this.seed = seed;
    }

    public RandomSource m_213715_(int x, int y, int z) {
        long h = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
        h = h * h * 42317861L + h * 11L;
        // Minecraft's legacy positional factory seeds with the position hash XOR seed, and the
        // name hash XOR seed, unmixed; both methods here also run it through m_189329_.
        return new LegacyRandomSource(RandomSupport.m_189329_((h >> 16) ^ seed));
    }

    public RandomSource m_224540_(ResourceLocation id) { return m_214111_(id.toString()); }

    public RandomSource m_214111_(String name) {
        return new LegacyRandomSource(RandomSupport.m_189329_((long) name.hashCode() ^ seed));
    }
}
