// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.feature.trunkplacers;

import net.minecraft.core.Registry;
import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;

/** Places a tree's trunk and says where the foliage goes. Height is base + rand(a) + rand(b). */
public abstract class TrunkPlacer {
    /** Any trunk placer, by its "type" in the trunk placer types. */
    public static final Codec<TrunkPlacer> CODEC = ResourceLocation.f_135803_.dispatch("type",
            p -> Registry.of(Registries.f_256963_).m_7981_(p.type()),
            id -> Registry.of(Registries.f_256963_).m_7745_(id).m_70325_());
    private static final TagKey<Block> DIRT = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "dirt"));

    protected final int f_70263_;
    protected final int f_70264_;
    protected final int f_70265_;

    protected static <P extends TrunkPlacer> Products.P3<RecordCodecBuilder.Mu<P>, Integer, Integer, Integer> m_70305_(
            RecordCodecBuilder.Instance<P> instance) {
        return instance.group(
                Codec.intRange(0, 32).fieldOf("base_height").forGetter(p -> p.f_70263_),
                Codec.intRange(0, 24).fieldOf("height_rand_a").forGetter(p -> p.f_70264_),
                Codec.intRange(0, 24).fieldOf("height_rand_b").forGetter(p -> p.f_70265_));
    }

    public TrunkPlacer(int baseHeight, int heightRandA, int heightRandB) {
        this.f_70263_ = baseHeight;
        this.f_70264_ = heightRandA;
        this.f_70265_ = heightRandB;
    }

    protected abstract TrunkPlacerType<?> m_7362_();

    public abstract List<FoliagePlacer.FoliageAttachment> m_213934_(LevelSimulatedReader level,
            BiConsumer<BlockPos, BlockState> setter, RandomSource random, int height, BlockPos start,
            TreeConfiguration config);

    public int m_226153_(RandomSource random) {
        return f_70263_ + random.m_188503_(f_70264_ + 1) + random.m_188503_(f_70265_ + 1);
    }

    /** Puts dirt under the trunk (unless dirt is there already and dirt is not forced). */
    protected static void m_226169_(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> setter,
            RandomSource random, BlockPos pos, TreeConfiguration config) {
        // Grass blocks and mycelium count as dirt here, since they are in the dirt tag, so they
        // are never replaced unless dirt is forced; vanilla excludes those two from its dirt
        // check, so it does turn them into the dirt provider's block.
        if (config.f_161214_ || !level.m_7433_(pos, s -> s.m_204336_(DIRT))) {
            setter.accept(pos, config.f_161213_.m_213972_(random, pos));
        }
    }

    protected boolean m_226187_(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> setter,
            RandomSource random, BlockPos pos, TreeConfiguration config) {
        return m_226175_(level, setter, random, pos, config, Function.identity());
    }

    /** Places a log where a tree may grow; false when it may not. */
    protected boolean m_226175_(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> setter,
            RandomSource random, BlockPos pos, TreeConfiguration config, Function<BlockState, BlockState> shape) {
        if (!m_213554_(level, pos)) return false;
        setter.accept(pos, shape.apply(config.f_68185_.m_213972_(random, pos)));
        return true;
    }

    protected boolean m_213554_(LevelSimulatedReader level, BlockPos pos) {
        return TreeFeature.m_67272_(level, pos);
    }

    public TrunkPlacerType<?> type() { return m_7362_(); }
}
