// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

/** A world generation feature: place(context) puts it into the level. */
public abstract class Feature<FC extends FeatureConfiguration> {
    private static final TagKey<Block> STONE = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("minecraft", "base_stone_overworld"));
    private static final TagKey<Block> DIRT = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("minecraft", "dirt"));

    public static final Feature<TreeConfiguration> f_65760_ = new TreeFeature();

    private final Codec<FC> configurationCodec;

    public Feature(Codec<FC> codec) {
        this.configurationCodec = codec;
    }

    public Codec<FC> codec() { return configurationCodec; }

    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);

    public boolean m_225028_(FC config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Minecraft first checks level.ensureCanWrite(origin) and returns false when it fails;
        // this stub builds the context and places without that check.
        return m_142674_(new FeaturePlaceContext<>(Optional.empty(), level, generator, random, origin, config));
    }

    protected void m_5974_(WorldGenLevel level, BlockPos pos, BlockState state) {
        level.m_7731_(pos, state, 3);
    }

    public static boolean m_159747_(BlockState state) { return state.m_204336_(STONE); }

    public static boolean m_159759_(BlockState state) { return state.m_204336_(DIRT); }
}
