// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.feature.foliageplacers;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.Registry;
import com.mojang.serialization.Codec;
import com.mojang.datafixers.Products;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

/** Places a tree's leaves around each attachment point the trunk placer gives. */
public abstract class FoliagePlacer {
    /** Any foliage placer, by its "type" in the foliage placer types. */
    public static final Codec<FoliagePlacer> CODEC = ResourceLocation.f_135803_.dispatch("type",
            p -> Registry.of(Registries.f_256905_).m_7981_(p.type()),
            id -> Registry.of(Registries.f_256905_).m_7745_(id).m_68591_());
    protected final IntProvider f_68519_;
    protected final IntProvider f_68520_;

    protected static <P extends FoliagePlacer> Products.P2<RecordCodecBuilder.Mu<P>, IntProvider, IntProvider> m_68573_(
            RecordCodecBuilder.Instance<P> instance) {
        return instance.group(
                IntProvider.m_146545_(0, 16).fieldOf("radius").forGetter(p -> p.f_68519_),
                IntProvider.m_146545_(0, 16).fieldOf("offset").forGetter(p -> p.f_68520_));
    }

    public FoliagePlacer(IntProvider radius, IntProvider offset) {
        this.f_68519_ = radius;
        this.f_68520_ = offset;
    }

    protected abstract FoliagePlacerType<?> m_5897_();

    public void m_272156_(LevelSimulatedReader level, FoliageSetter setter, RandomSource random,
            TreeConfiguration config, int maxFreeTreeHeight, FoliageAttachment attachment, int foliageHeight,
            int foliageRadius) {
        m_213633_(level, setter, random, config, maxFreeTreeHeight, attachment, foliageHeight, foliageRadius,
                f_68520_.m_214085_(random));
    }

    protected abstract void m_213633_(LevelSimulatedReader level, FoliageSetter setter, RandomSource random,
            TreeConfiguration config, int maxFreeTreeHeight, FoliageAttachment attachment, int foliageHeight,
            int foliageRadius, int offset);

    public abstract int m_214116_(RandomSource random, int height, TreeConfiguration config);

    public int m_5969_(RandomSource random, int trunkHeight) { return f_68519_.m_214085_(random); }

    protected abstract boolean m_214203_(RandomSource random, int dx, int dy, int dz, int range, boolean large);

    /** Places one leaf if a tree may grow there. */
    protected static boolean m_272253_(LevelSimulatedReader level, FoliageSetter setter, RandomSource random,
            TreeConfiguration config, BlockPos pos) {
        if (!TreeFeature.m_67272_(level, pos)) return false;
        // Minecraft also sets WATERLOGGED on the leaf state when a water source is at pos; this
        // stub places the provider's state unchanged.
        setter.m_271838_(pos, config.f_68186_.m_213972_(random, pos));
        return true;
    }

    public FoliagePlacerType<?> type() { return m_5897_(); }

    /** Where the trunk wants leaves: a position, a radius change and whether the trunk is two wide. */
    public static final class FoliageAttachment {
        private final BlockPos pos;
        private final int radiusOffset;
        private final boolean doubleTrunk;

        public FoliageAttachment(BlockPos pos, int radiusOffset, boolean doubleTrunk) {
            this.pos = pos;
            this.radiusOffset = radiusOffset;
            this.doubleTrunk = doubleTrunk;
        }

        public BlockPos m_161451_() { return pos; }
        public int m_68589_() { return radiusOffset; }
        public boolean m_68590_() { return doubleTrunk; }
    }

    /** Where the placer puts leaves. */
    public interface FoliageSetter {
        void m_271838_(BlockPos pos, BlockState state);

        boolean m_271785_(BlockPos pos);
    }
}
