// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.rootplacers.RootPlacer;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

/** What a tree is made of and how it is shaped. */
public class TreeConfiguration implements FeatureConfiguration {
    /** A tree in data: its block providers, placers and decorators (root placers are not read here). */
    public static final Codec<TreeConfiguration> CODEC = RecordCodecBuilder.create(i -> i.group(
            BlockStateProvider.f_68747_.fieldOf("trunk_provider").forGetter(c -> c.f_68185_),
            TrunkPlacer.CODEC.fieldOf("trunk_placer").forGetter(c -> c.f_68187_),
            BlockStateProvider.f_68747_.fieldOf("foliage_provider").forGetter(c -> c.f_68186_),
            FoliagePlacer.CODEC.fieldOf("foliage_placer").forGetter(c -> c.f_68188_),
            BlockStateProvider.f_68747_.optionalFieldOf("dirt_provider", BlockStateProvider.m_191382_(Blocks.f_50493_))
                    .forGetter(c -> c.f_161213_),
            TreeDecorator.CODEC.listOf().optionalFieldOf("decorators", List.of()).forGetter(c -> c.f_68184_),
            Codec.BOOL.optionalFieldOf("ignore_vines", false).forGetter(c -> c.f_68190_),
            Codec.BOOL.optionalFieldOf("force_dirt", false).forGetter(c -> c.f_161214_)
    ).apply(i, (trunk, trunkPlacer, foliage, foliagePlacer, dirt, decorators, ignoreVines, forceDirt) ->
            new TreeConfiguration(trunk, trunkPlacer, foliage, foliagePlacer, Optional.empty(), dirt, decorators,
                    ignoreVines, forceDirt)));

    public final BlockStateProvider f_68185_;
    public final BlockStateProvider f_161213_;
    public final TrunkPlacer f_68187_;
    public final BlockStateProvider f_68186_;
    public final FoliagePlacer f_68188_;
    /**
     * The codec never reads root_placer and always stores an empty Optional here, and it does not
     * read minimum_size; Minecraft reads an optional root_placer and requires minimum_size.
     */
    public final Optional<RootPlacer> f_225455_;
    /**
     * Minecraft's codec requires dirt_provider and decorators; this stub's codec falls back to
     * plain dirt and an empty list when they are absent.
     */
    public final List<TreeDecorator> f_68184_;
    public final boolean f_68190_;
    public final boolean f_161214_;

    protected TreeConfiguration(BlockStateProvider trunk, TrunkPlacer trunkPlacer, BlockStateProvider foliage,
                                FoliagePlacer foliagePlacer, Optional<RootPlacer> roots, BlockStateProvider dirt,
                                List<TreeDecorator> decorators, boolean ignoreVines, boolean forceDirt) {
        this.f_68185_ = trunk;
        this.f_68187_ = trunkPlacer;
        this.f_68186_ = foliage;
        this.f_68188_ = foliagePlacer;
        this.f_225455_ = roots;
        this.f_161213_ = dirt;
        this.f_68184_ = List.copyOf(decorators);
        this.f_68190_ = ignoreVines;
        this.f_161214_ = forceDirt;
    }

    public static class TreeConfigurationBuilder {
        private final BlockStateProvider trunk;
        private final TrunkPlacer trunkPlacer;
        private final BlockStateProvider foliage;
        private final FoliagePlacer foliagePlacer;
        private Optional<RootPlacer> roots = Optional.empty();
        private BlockStateProvider dirt;
        private List<TreeDecorator> decorators = new ArrayList<>();
        private boolean ignoreVines;
        private boolean forceDirt;

        public TreeConfigurationBuilder(BlockStateProvider trunk, TrunkPlacer trunkPlacer, BlockStateProvider foliage,
                                        FoliagePlacer foliagePlacer) {
            this.trunk = trunk;
            this.trunkPlacer = trunkPlacer;
            this.foliage = foliage;
            this.foliagePlacer = foliagePlacer;
            this.dirt = BlockStateProvider.m_191382_(Blocks.f_50493_);
        }

        public TreeConfigurationBuilder m_161260_(BlockStateProvider dirt) {
            this.dirt = dirt;
            return this;
        }

        public TreeConfigurationBuilder m_68249_(List<TreeDecorator> decorators) {
            this.decorators = decorators;
            return this;
        }

        public TreeConfigurationBuilder m_68244_() {
            this.ignoreVines = true;
            return this;
        }

        public TreeConfigurationBuilder m_161262_() {
            this.forceDirt = true;
            return this;
        }

        public TreeConfiguration m_68251_() {
            return new TreeConfiguration(trunk, trunkPlacer, foliage, foliagePlacer, roots, dirt, decorators,
                    ignoreVines, forceDirt);
        }
    }
}
