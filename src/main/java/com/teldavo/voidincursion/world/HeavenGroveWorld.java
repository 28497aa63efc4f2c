package com.teldavo.voidincursion.world;

import com.teldavo.voidincursion.FailSoft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * A grove as the world makes it: groves are planned cell by cell against the world's seed, biomes and ground,
 * and kept in memory so the many chunks of one grove work it out once.
 */
public final class HeavenGroveWorld {
    /** The feature name a fault is reported under. */
    static final String FEATURE = "The groves of the Heaven-Piercing Woods";

    private HeavenGroveWorld() {}

    /** A grove worked out, with its floor height and the columns its walkways cross. */
    public record Laid(HeavenGroves.Grove grove, int floorY, Set<Long> ways) {
        /** Whether the grove lays a walkway at x, y, z. */
        public boolean way(int x, int y, int z) {
            return HeavenGroves.Rules.keptFor(ways, floorY, x, y, z);
        }
    }

    /** A laying is a pure function of these; a changed figure is another laying. */
    private record Key(ResourceKey<Level> world, long seed, int cellX, int cellZ, HeavenGroves.Figures figures) {}

    /** Worked-out groves kept in memory, least-recently used gone first, as many as the config keeps. */
    private static final Map<Key, Optional<Laid>> LAID = new LinkedHashMap<Key, Optional<Laid>>(16, 0.75F, true) {
        // The access order (the true above) makes get() reorder entries, so even reads change the
        // map; every use holds LAID's lock.
        @Override protected boolean removeEldestEntry(Map.Entry<Key, Optional<Laid>> eldest) {
            // kept() is read on each put. Lowering it removes only one eldest entry per put, so
            // the memory shrinks gradually rather than at once.
            return size() > HeavenGroveSettings.kept();
        }
    };

    /** The grove whose trees cover this chunk, or null; a failure while working it out acts as no grove. */
    public static Laid near(WorldGenLevel level, ChunkGenerator gen, int cx, int cz) {
        // A thrown fault yields null. It escapes before laid() stores anything, so the next chunk
        // works that cell out again.
        return FailSoft.get(FEATURE, "working out the grove of a chunk", () -> find(level, gen, cx, cz), null);
    }

    private static Laid find(WorldGenLevel level, ChunkGenerator gen, int cx, int cz) {
        // Read once per chunk, so every cell of this search is planned and keyed with the same
        // figures.
        HeavenGroves.Figures fig = HeavenGroveSettings.figures();
        ServerLevel server = level.m_6018_();
        long seed = level.m_7328_();
        // only the cells around this chunk may hold a grove that reaches it
        for (int[] cell : HeavenGroves.Rules.cellsNear((cx << 4) + 8, (cz << 4) + 8, fig)) {
            // cellsNear is asked from the chunk's middle block, (cx << 4) + 8: chunk 2 gives block
            // 40.
            Laid laid = laid(server, gen, seed, cell[0], cell[1], fig);
            // Where several groves cover the chunk, the first in cellsNear's order wins.
            if (laid != null && HeavenGroves.Rules.covers(laid.grove(), cx, cz, fig)) return laid;
        }
        return null;
    }

    /** The grove planned for this cell, or null where the cell has none. */
    private static Laid laid(ServerLevel server, ChunkGenerator gen, long seed, int cellX, int cellZ,
                             HeavenGroves.Figures fig) {
        // The dimension and seed keep two worlds from sharing an entry. The figures make a config
        // change miss the old entries.
        Key key = new Key(server.m_46472_(), seed, cellX, cellZ, fig);
        Optional<Laid> known;
        // Null from get means the cell was never worked out. An empty Optional means it was worked
        // out with no grove, so empty cells are not planned again.
        synchronized (LAID) { known = LAID.get(key); }
        if (known != null) return known.orElse(null);
        // Planned outside the lock so other chunks need not wait. Two threads may work out the
        // same cell at once and the later put wins; that is harmless only while the result depends
        // on the key alone.
        RandomState random = server.m_7726_().m_214994_();
        BiomeSource source = gen.m_62218_();
        Climate.Sampler climate = random.m_224579_();
        int sea = gen.m_6337_();
        HeavenGroves.Grove grove = HeavenGroves.Rules.plan(seed, cellX, cellZ, fig,
                (x, z) -> woods(source, climate, sea, x, z));
        Laid made = null;
        // A cell with no grove, or a grove with no sites, is remembered as none.
        if (grove != null && !grove.sites().isEmpty()) {
            List<Integer> grounds = new ArrayList<>();
            // Only sites that are not BARE give a ground height, from the generator's worldgen
            // surface heightmap. When every site is BARE, floor() receives an empty array.
            for (HeavenGroves.Site site : grove.sites())
                if (site.role() != HeavenGroves.Role.BARE)
                    grounds.add(gen.m_214096_(site.x(), site.z(), Heightmap.Types.WORLD_SURFACE_WG,
                            server, random));
            int[] heights = new int[grounds.size()];
            for (int i = 0; i < heights.length; i++) heights[i] = grounds.get(i);
            int floor = HeavenGroves.Rules.floor(heights);
            made = new Laid(grove, floor, HeavenGroves.Rules.wayColumns(grove));
        }
        synchronized (LAID) { LAID.put(key, Optional.ofNullable(made)); }
        return made;
    }

    /** Whether the Heaven-Piercing Woods stand at a column. A multi-noise source is asked from its climate with
     *  the depth set to 0; any other source is asked at sea level. */
    static boolean woods(BiomeSource source, Climate.Sampler climate, int sea, int x, int z) {
        // Biomes are looked up per quarter-block: block 100 is quart 25.
        int qx = QuartPos.m_175400_(x);
        int qz = QuartPos.m_175400_(z);
        Holder<Biome> biome;
        if (source instanceof MultiNoiseBiomeSource multi) {
            // The climate is sampled at quart y 0, then its depth is replaced by 0, so the lookup
            // lands on the surface biome rather than one beneath it.
            Climate.TargetPoint point = climate.m_183445_(qx, 0, qz);
            biome = multi.m_204269_(new Climate.TargetPoint(point.f_187003_(), point.f_187004_(), point.f_187005_(),
                    point.f_187006_(), 0L, point.f_187008_()));
        } else {
            // Sea level is turned into a quart height the same way.
            biome = source.m_203407_(qx, QuartPos.m_175400_(sea), qz, climate);
        }
        return biome.m_203565_(LivingBiome.HEAVEN_PIERCING_WOODS.key);
    }
}
