package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Raises the void's buildings.
 *
 * Each chunk places the part of every building whose box reaches into it,
 * so a building across a chunk border is raised piece by piece. The sites
 * depend only on the world seed and the settings.
 */
public final class VoidBuildingsPlacer {
    private VoidBuildingsPlacer() {
    }

    /** The feature name reported to FailSoft. */
    static final String FEATURE = "The buildings of the void";

    /** The machines' mod id. */
    static final String BLACK_TECH = "teldavo_black_tech";

    /** One world's sites, kept until the seed, the station count or the
     * bases switch change, so they are not worked out again per chunk. */
    private record Laid(long seed, int stations, boolean bases,
            List<VoidBuildings.Site> sites) {
    }

    /**
     * One cached result for the latest seed and settings. It is volatile so a Laid built on one
     * thread is seen whole on another. Two threads that both miss build equal lists, and the last
     * write wins.
     */
    private static volatile Laid laid;

    /**
     * The buildings of the world grown from {@code seed}, from the station
     * count and bases switch in the settings - cached until the seed, the
     * count or the switch change.
     */
    public static List<VoidBuildings.Site> sites(long seed) {
        // The settings are read on every call, so a changed count or switch is picked up at the
        // next call.
        int stations = VoidBuildingsSettings.stations();
        boolean bases = VoidBuildingsSettings.bases();
        Laid now = laid;
        if (now == null
                || now.seed() != seed
                || now.stations() != stations
                || now.bases() != bases) {
            now = new Laid(seed,
                    stations,
                    bases,
                    VoidBuildings.Rules.all(seed, stations, bases));
            laid = now;
        }
        return now.sites();
    }

    /**
     * Raise the parts of the buildings this chunk holds; a failure is
     * reported through FailSoft rather than aborting the chunk.
     */
    public static void place(WorldGenLevel level, ChunkAccess chunk,
            ChunkGenerator generator) {
        FailSoft.run(FEATURE, "raising the void's buildings in a chunk",
                () -> placeIn(level, chunk, generator));
    }

    private static void placeIn(WorldGenLevel level, ChunkAccess chunk,
            ChunkGenerator generator) {
        ServerLevel server = level.m_6018_();
        if (!VoidSpaceWorlds.isSpace(server)) {
            return;
        }

        // Inclusive block bounds of the chunk. For chunk x 2, minX is 32 and maxX is 47.
        ChunkPos pos = chunk.m_7697_();
        int minX = pos.m_45604_();
        int minZ = pos.m_45605_();
        int maxX = pos.m_45608_();
        int maxZ = pos.m_45609_();

        for (VoidBuildings.Site site : sites(level.m_7328_())) {
            if (!VoidBuildings.Rules.meets(site, minX, minZ, maxX, maxZ)) {
                continue;
            }
            StructureTemplate prefab = server
                    .m_215082_()
                    .m_230407_(new ResourceLocation("teldavo_void_incursion",
                            site.kind().prefab()))
                    .orElse(null);
            if (prefab == null) {
                // No such structure template; nothing to raise.
                continue;
            }

            // Where to stand it: a station hangs at its set height; a base
            // stands on the surface.
            int anchorY = site.kind().station()
                    ? site.y()
                    : generator.m_214096_(site.x(),
                            site.z(),
                            Heightmap.Types.WORLD_SURFACE_WG,
                            level,
                            server.m_7726_().m_214994_());
            // The box holds the minimum corner in entries 0 to 2 and the maximum in entries 3 to
            // 5. The template is placed from the minimum corner.
            int[] box = VoidBuildings.Rules.box(site, anchorY);
            BlockPos corner = new BlockPos(box[0], box[1], box[2]);

            // Place only the part of the structure inside this chunk's columns.
            BoundingBox columns = new BoundingBox(
                    minX,
                    level.m_141937_(),
                    minZ,
                    maxX,
                    level.m_151558_() - 1,
                    maxZ);
            // Clipping to this chunk's columns lets every chunk the box reaches place only its own
            // share.
            StructurePlaceSettings settings = new StructurePlaceSettings()
                    .m_74381_(columns)
                    .m_74392_(true);
            // The random is seeded from the world seed and the site key, so every chunk raising a
            // piece of one building draws the same values and the pieces agree.
            RandomSource random = RandomSource.m_216335_(
                    VoidLands.Rules.mix(
                            level.m_7328_() ^ site.key().hashCode()));
            // Flag 2 sends the changes to clients without neighbour updates.
            prefab.m_230328_(level,
                    corner,
                    corner,
                    settings,
                    random,
                    2);

            // Stations hang free, so only bases get footing and machines.
            if (!site.kind().station()) {
                footing(level, site.kind(), box, anchorY, minX, minZ, maxX, maxZ);
                machines(level, site.kind(), box, minX, minZ, maxX, maxZ);
            }
        }
    }

    /**
     * Fill the ground under a base with the kind's footing block, from
     * three below the anchor down through air and replaceable blocks, at
     * most 20 deep. Only this chunk's share of the base is touched.
     */
    private static void footing(WorldGenLevel level, VoidBuildings.Kind kind,
            int[] box, int anchorY, int minX, int minZ,
            int maxX, int maxZ) {
        Block footing = ForgeRegistries.BLOCKS.getValue(
                new ResourceLocation(kind.footing()));
        if (footing == null) {
            return;
        }
        BlockState state = footing.m_49966_();
        // With anchor 70, filling starts at 67 and reaches 48 at most: 20 blocks. The two blocks
        // just under the anchor are left alone.
        int top = anchorY - 2 - 1; // the highest block to fill
        for (int x = Math.max(box[0], minX); x <= Math.min(box[3], maxX); x++) {
            for (int z = Math.max(box[2], minZ); z <= Math.min(box[5], maxZ); z++) {
                if (level.m_8055_(new BlockPos(x, anchorY - 1, z)).m_60795_()) {
                    // Nothing stands just below the anchor here.
                    continue;
                }
                for (int y = top; y > top - 20; y--) {
                    // Stops at the level's lowest block.
                    if (y < level.m_141937_()) {
                        break;
                    }
                    BlockPos at = new BlockPos(x, y, z);
                    BlockState there = level.m_8055_(at);
                    // Fill goes only through air and replaceable blocks; the first other block
                    // ends the column.
                    if (there.m_60795_() || there.m_247087_()) {
                        level.m_7731_(at, state, 2);
                    } else {
                        break; // solid ground reached
                    }
                }
            }
        }
    }

    /**
     * Set the kind's machine blocks from the machines' mod, when it is
     * loaded and has them. Only this chunk's share is touched.
     */
    private static void machines(WorldGenLevel level, VoidBuildings.Kind kind,
            int[] box, int minX, int minZ, int maxX, int maxZ) {
        // Without the machines' mod, bases stand with no machines.
        if (!ModList.get().isLoaded(BLACK_TECH)) {
            return;
        }
        for (VoidBuildings.Machine m : kind.machines()) {
            // Offsets are from the box's minimum corner. Only x and z are checked against this
            // chunk, and y is not.
            int x = box[0] + m.x();
            int y = box[1] + m.y();
            int z = box[2] + m.z();
            if (x < minX || x > maxX || z < minZ || z > maxZ) {
                continue;
            }
            ResourceLocation id = new ResourceLocation(BLACK_TECH, m.blackTech());
            // Machine ids the mod does not register are skipped.
            if (!ForgeRegistries.BLOCKS.containsKey(id)) {
                continue;
            }
            Block machine = ForgeRegistries.BLOCKS.getValue(id);
            if (machine != null) {
                level.m_7731_(new BlockPos(x, y, z),
                        machine.m_49966_(),
                        2);
            }
        }
    }
}
