// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** A kind of structure (village, sect settlement...). */
public abstract class Structure {
    /** What a structure is laid out with, for one chunk. */
    public record GenerationContext(RegistryAccess f_226622_, ChunkGenerator f_226623_, BiomeSource f_226624_,
                                    RandomState f_226625_, StructureTemplateManager f_226626_,
                                    WorldgenRandom f_226627_, long f_226628_, ChunkPos f_226629_,
                                    LevelHeightAccessor f_226630_, Predicate<Holder<Biome>> f_226631_) {
        public GenerationContext(RegistryAccess access, ChunkGenerator generator, BiomeSource biomes, RandomState random,
                                 StructureTemplateManager templates, long seed, ChunkPos chunk,
                                 LevelHeightAccessor height, Predicate<Holder<Biome>> validBiome) {
            this(access, generator, biomes, random, templates, seeded(seed, chunk), seed, chunk, height, validBiome);
        }

        private static WorldgenRandom seeded(long seed, ChunkPos chunk) {
            WorldgenRandom r = new WorldgenRandom(new LegacyRandomSource(0L));
            long a;
            r.m_188584_(seed);
            a = r.m_188505_();
            long b = r.m_188505_();
            r.m_188584_((long) (chunk.m_45604_() >> 4) * a ^ (long) (chunk.m_45605_() >> 4) * b ^ seed);
            return r;
        }
    }
}
