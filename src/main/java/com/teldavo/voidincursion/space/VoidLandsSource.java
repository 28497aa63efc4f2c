/*
 * Builds the lands' terrain: for each block column, here finds the land under its centre and that
 * land's configured Ground, column turns noise, craters and VoidLands.Rules into a top and a
 * bottom height, and at picks the block for each height. Filling a chunk, answering height queries
 * and building a noise column all go through this same path, so they agree on the same solid
 * blocks and water. Watered columns get water from the top up to sea level. Filling and initial
 * mob spawning are skipped for chunks not near any land, and decoration runs the default step
 * before VoidAsteroids and VoidBuildingsPlacer.
 */
package com.teldavo.voidincursion.space;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.Noises;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.RandomSupport;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * Chunk generator for the lands. {@link VoidLands} decides where each land is and the shape of
 * its columns; this fills them with the blocks described by each land's {@link Ground}.
 */
public final class VoidLandsSource extends ChunkGenerator {
    /**
     * Surface blocks used where a column's top reaches {@code above} over ground level.
     */
    public record Band(int above, BlockState top, BlockState under) {
        /**
         * All three fields are required, so a band with any field missing fails to decode.
         */
        public static final Codec<Band> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("above").forGetter(Band::above),
                BlockState.f_61039_.fieldOf("top").forGetter(Band::top),
                BlockState.f_61039_.fieldOf("under").forGetter(Band::under)
        ).apply(i, Band::new));
    }

    /**
     * How one land's ground is built.
     */
    public record Ground(
            BlockState stone,
            BlockState under,
            BlockState top,
            int base,
            int hills,
            int peaks,
            Optional<Integer> sea,
            boolean craters,
            List<Band> bands) {
        /**
         * Only sea may be absent; it then decodes as an empty Optional, which seaLevel maps to
         * Integer.MIN_VALUE, the value Rules.top and Rules.watered read as no sea.
         */
        public static final Codec<Ground> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockState.f_61039_.fieldOf("stone").forGetter(Ground::stone),
                BlockState.f_61039_.fieldOf("under").forGetter(Ground::under),
                BlockState.f_61039_.fieldOf("top").forGetter(Ground::top),
                Codec.INT.fieldOf("base").forGetter(Ground::base),
                Codec.INT.fieldOf("hills").forGetter(Ground::hills),
                Codec.INT.fieldOf("peaks").forGetter(Ground::peaks),
                Codec.INT.optionalFieldOf("sea").forGetter(Ground::sea),
                Codec.BOOL.fieldOf("craters").forGetter(Ground::craters),
                Band.CODEC.listOf().fieldOf("bands").forGetter(Ground::bands)
        ).apply(i, Ground::new));

        /** Sea level, or {@code Integer.MIN_VALUE} for a land without a sea. */
        int seaLevel() {
            return sea.orElse(Integer.MIN_VALUE);
        }
    }

    /**
     * Lands are keyed by body id, the same string here compares against SolarSystem.Body.id().
     */
    public static final Codec<VoidLandsSource> CODEC = RecordCodecBuilder.create(i -> i.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(g -> g.f_62137_),
            Codec.unboundedMap(Codec.STRING, Ground.CODEC).fieldOf("lands").forGetter(g -> g.grounds)
    ).apply(i, i.stable(VoidLandsSource::new)));

    /** Depth of the under-block layer below the top block. */
    private static final int UNDER_DEPTH = 3;
    /** How far past a land's edge a chunk is still generated. */
    private static final int CHUNK_REACH = 20;
    /**
     * Block coordinates are multiplied by this before the noise is sampled, so features stretch
     * wider as it shrinks; block x 100 samples the noise at 60.
     */
    private static final double HILLS_SCALE = 0.6;
    private static final double PEAKS_SCALE = 0.5;
    /**
     * Names the random source that crater seeds are drawn from, so craters depend on the world
     * seed and this id.
     */
    private static final ResourceLocation CRATERS = new ResourceLocation("teldavo_void_incursion", "craters");
    /**
     * A land with no entry here gets no blocks at all, because here returns null for it.
     */
    private final Map<String, Ground> grounds;

    public VoidLandsSource(final BiomeSource biomes, final Map<String, Ground> grounds) {
        super(biomes);
        // The copy is unmodifiable, so later changes to the caller's map have no effect here.
        this.grounds = Map.copyOf(grounds);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    private record Here(SolarSystem.Body land, Ground ground) {
    }

    /**
     * Margin 0 means only points inside a land's disc count; off every land, or on a land without
     * ground, the result is null.
     */
    private Here here(final double x, final double z) {
        final var land = VoidLands.under(x, z, 0);
        if (land == null) return null;
        final var g = grounds.get(land.id());
        return g == null ? null : new Here(land, g);
    }

    /**
     * The shape of one column.
     *
     * @return {@code {top, bottom}}, or null where the column is off the land.
     */
    private int[] column(final Here h, final int x, final int z, final RandomState random) {
        // Distance is measured from the block centre, while the noise below is sampled at the
        // integer coordinates.
        final double across = VoidLands.across(h.land(), x + 0.5, z + 0.5);
        final var surface = random.m_224560_(Noises.f_189256_);
        final double hills = surface.m_75380_(x * HILLS_SCALE, 0, z * HILLS_SCALE);
        final double ridge = h.ground().peaks() > 0
                ? random.m_224560_(Noises.f_189285_).m_75380_(x * PEAKS_SCALE, 0, z * PEAKS_SCALE)
                : 0;
        double crater = 0;
        if (h.ground().craters()) {
            // The source is always sampled at (0, 0, 0), so every column of every chunk sees the
            // same seed and craters that span chunk borders line up.
            final long seed = random.m_224565_(CRATERS).m_213715_(0, 0, 0).m_188505_();
            // Salted by land so each land gets its own craters.
            crater = VoidLands.Rules.crater(seed, h.land().id().hashCode(), x, z);
        }
        final int top = VoidLands.Rules.top(across, h.land().radius(),
                h.ground().base(), h.ground().hills(), h.ground().peaks(),
                h.ground().seaLevel(),
                hills, ridge, crater);
        // Rules.top gives Integer.MIN_VALUE once across exceeds the radius, which marks the column
        // as off the land.
        if (top == Integer.MIN_VALUE) return null;
        // The same noise with swapped axes roughens the underside.
        final double rough = surface.m_75380_(z * HILLS_SCALE, 0, x * HILLS_SCALE);
        // Rules.top never returns less than -140, so top - THIN is never below LOWEST and the
        // bottom always sits at least THIN blocks under the top.
        return new int[]{top, VoidLands.Rules.bottom(across, h.land().radius(), top, rough)};
    }

    /**
     * Block at height {@code y} in a column: the top block, then {@link #UNDER_DEPTH} under-blocks,
     * then stone; the first band the top reaches replaces the top and under-blocks. Null outside the column.
     */
    private static BlockState at(final Ground g, final int y, final int top, final int bottom) {
        if (y < bottom || y > top) return null;
        BlockState topBlock = g.top();
        BlockState under = g.under();
        // The first band whose threshold the top reaches wins, so bands must be listed from the
        // highest threshold down; with bands at 60 then 30, a top of 70 takes the first and a top
        // of 40 the second.
        for (final var b : g.bands()) {
            if (top >= VoidLands.Rules.GROUND + b.above()) {
                topBlock = b.top();
                under = b.under();
                break;
            }
        }
        if (y == top) return topBlock;
        // For top 50: block 50 is the top block, 47 to 49 are under-blocks, 46 and lower are
        // stone.
        if (y > top - 1 - UNDER_DEPTH) return under;
        return g.stone();
    }

    /**
     * Fills the land columns of a chunk, with water up to sea level where a column lies below it.
     */
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(
            final Executor executor,
            final Blender blender,
            final RandomState random,
            final StructureManager structures,
            final ChunkAccess chunk
    ) {
        final var pos = chunk.m_7697_();
        // One point of the chunk is tested against every land disc widened by CHUNK_REACH; if none
        // contains it, the chunk is returned with nothing written.
        if (VoidLands.under(pos.m_151390_(), pos.m_151393_(), CHUNK_REACH) == null) return CompletableFuture.completedFuture(chunk);

        final var floor = chunk.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG);
        final var surface = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);
        final Set<LevelChunkSection> held = new HashSet<>();
        try {
            // Every section gets this call before any write and is remembered, so the finally
            // block makes the matching call on exactly those sections even when a write throws.
            for (final var s : chunk.m_7103_()) {
                s.m_62981_();
                held.add(s);
            }
            // Least and most are inclusive bounds; the loop below clamps each column to them, so
            // parts outside the chunk's height are cut off.
            final int least = chunk.m_141937_();
            final int most = least + chunk.m_141928_() - 1;

            for (int lx = 0; lx < 16; lx++) {
                for (int lz = 0; lz < 16; lz++) {
                    final int x = pos.m_45604_() + lx;
                    final int z = pos.m_45605_() + lz;
                    // The land is found at the block centre, the same point across uses below.
                    final var h = here(x + 0.5, z + 0.5);
                    if (h == null) continue;
                    final int[] c = column(h, x, z, random);
                    if (c == null) continue;
                    final double across = VoidLands.across(h.land(), x + 0.5, z + 0.5);
                    final boolean watered = VoidLands.Rules.watered(
                            across, h.land().radius(), h.ground().seaLevel(), c[0]);
                    // A watered column is filled past its top up to sea level; otherwise the top
                    // is the last block written.
                    final int high = watered ? VoidLands.Rules.GROUND + h.ground().seaLevel() : c[0];
                    for (int y = Math.max(least, c[1]); y <= Math.min(most, high); y++) {
                        // Every height above the top is water, since high only exceeds the top on
                        // a watered column.
                        final var state = y <= c[0]
                                ? at(h.ground(), y, c[0], c[1])
                                : Blocks.f_49990_.m_49966_();
                        if (state == null) continue;
                        final var section = chunk.m_183278_(chunk.m_151564_(y));
                        // Masking with 15 gives the height within its section, also for negative
                        // heights: y = -1 gives 15, the top row of the section below zero.
                        section.m_62991_(lx, y & 15, lz, state, false);
                        // Both heightmaps are updated with each block as it is placed, so they
                        // match the chunk without a separate pass.
                        floor.m_64249_(lx, y, lz, state);
                        surface.m_64249_(lx, y, lz, state);
                    }
                }
            }
        } finally {
            for (final var s : held) s.m_63006_();
        }
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_213609_(
            final WorldGenLevel level,
            final ChunkAccess chunk,
            final StructureManager structures
    ) {
        // Default decoration runs first, then asteroids and buildings are added on top of it.
        super.m_213609_(level, chunk, structures);
        VoidAsteroids.place(level, chunk);
        VoidBuildingsPlacer.place(level, chunk, this);
    }

    /**
     * Left empty: the fill step places all blocks of a column, so nothing is carved.
     */
    @Override
    public void m_213679_(
            final WorldGenRegion region,
            final long seed,
            final RandomState random,
            final BiomeManager biomes,
            final StructureManager structures,
            final ChunkAccess chunk,
            final GenerationStep.Carving step
    ) {
    }

    /**
     * Left empty: top and under blocks are already chosen in at during filling.
     */
    @Override
    public void m_214194_(
            final WorldGenRegion region,
            final StructureManager structures,
            final RandomState random,
            final ChunkAccess chunk
    ) {
    }

    /**
     * Spawns the initial mobs, only in chunks near a land.
     */
    @Override
    public void m_6929_(final WorldGenRegion region) {
        final var pos = region.m_143488_();
        // Uses the same land test as the fill step, so chunks that got no terrain also get no
        // initial spawns.
        if (VoidLands.under(pos.m_151390_(), pos.m_151393_(), CHUNK_REACH) == null) return;
        final var biome = region.m_204166_(pos.m_45615_().m_175288_(region.m_151558_() - 1));
        // The random is reseeded at once from the value m_7328_ gives and the chunk's block
        // coordinates, so the same chunk gets the same initial spawns.
        final var random = new WorldgenRandom(new LegacyRandomSource(RandomSupport.m_224599_()));
        random.m_64690_(region.m_7328_(), pos.m_45604_(), pos.m_45605_());
        NaturalSpawner.m_220450_(region, biome, pos, random);
    }

    @Override
    public int m_6331_() {
        return 320;
    }

    @Override
    public int m_6337_() {
        return 0;
    }

    @Override
    public int m_142062_() {
        // Ties the lowest generated height to VoidLands.Rules, whose LOWEST (-150) keeps column
        // bottoms above it.
        return VoidLands.Rules.ROOM_BOTTOM;
    }

    @Override
    public int m_214096_(
            final int x,
            final int z,
            final Heightmap.Types type,
            final LevelHeightAccessor level,
            final RandomState random
    ) {
        final var h = here(x + 0.5, z + 0.5);
        final int[] c = h == null ? null : column(h, x, z, random);
        // Off the land the column is empty, so the lowest height of the level is returned.
        if (c == null) return level.m_141937_();
        int top = c[0];
        // Heightmaps that count water see the sea surface over a watered column.
        if (type.m_64299_().test(Blocks.f_49990_.m_49966_())) {
            final var hLand = h.land();
            final var ground = h.ground();
            if (VoidLands.Rules.watered(
                    VoidLands.across(hLand, x + 0.5, z + 0.5),
                    hLand.radius(), ground.seaLevel(), top)) {
                top = VoidLands.Rules.GROUND + ground.seaLevel();
            }
        }
        // Returns the first height above the highest block, capped so it never passes the level's
        // top.
        return Math.min(top, level.m_151558_() - 1) + 1;
    }

    @Override
    public NoiseColumn m_214184_(
            final int x,
            final int z,
            final LevelHeightAccessor level,
            final RandomState random
    ) {
        final int least = level.m_141937_();
        final var states = new BlockState[level.m_141928_()];
        final var air = Blocks.f_50016_.m_49966_();
        final var h = here(x + 0.5, z + 0.5);
        final int[] c = h == null ? null : column(h, x, z, random);
        // Each index maps to height least + i; heights that are neither ground nor water are
        // filled with air.
        for (int i = 0; i < states.length; i++) {
            final int y = least + i;
            BlockState s = null;
            if (c != null) {
                final boolean watered = VoidLands.Rules.watered(
                        VoidLands.across(h.land(), x + 0.5, z + 0.5),
                        h.land().radius(), h.ground().seaLevel(), c[0]);
                s = y <= c[0]
                        ? at(h.ground(), y, c[0], c[1])
                        : watered && y <= VoidLands.Rules.GROUND + h.ground().seaLevel()
                                ? Blocks.f_49990_.m_49966_() : null;
            }
            states[i] = s == null ? air : s;
        }
        return new NoiseColumn(least, states);
    }

    @Override
    public void m_213600_(final List<String> lines, final RandomState random, final BlockPos pos) {
    }

    /** Ids of the lands this generator has ground for. */
    public List<String> landNames() {
        // A fresh list, so callers may change it; its order follows the map's iteration order,
        // which Map.copyOf does not fix.
        return new ArrayList<>(grounds.keySet());
    }

}
