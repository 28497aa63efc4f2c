/*
 * Reports what a heaven grove must keep clear of before it grows, and which blocks it may build
 * into. standing gathers occupied boxes from the structure references of the 3×3 chunks around the
 * centre, plus void buildings in a void world. settled asks CultivationLink about cities and
 * sects. layIslesAround places floating isle features in unfinished neighbouring chunks first.
 * lowestOver and open scan blocks, sorting each one with kind. Boxes are int arrays {minX, minY,
 * minZ, maxX, maxY, maxZ}. settled and layIslesAround run through FailSoft under the SETTLED and
 * ISLES names.
 */
package com.teldavo.voidincursion.world;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.CultivationLink;
import com.teldavo.voidincursion.space.VoidBuildings;
import com.teldavo.voidincursion.space.VoidBuildingsPlacer;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 神木林生长前对周围地面的查看：哪里已被结构、城镇或宗门占用，哪里能放下树。
 */
public final class HeavenGroveGround {
    private HeavenGroveGround() { }

    /**
     * 中心区块及周围 8 个区块里各结构件的包围盒（{@link HeavenGroves.Rules#box}）。
     *
     * <p>结构起点所在区块尚未加载时，引用它的整个区块按全高算作占用。
     * 在虚空世界里另加附近虚空建筑的位置。
     */
    public static List<int[]> standing(WorldGenLevel level, int chunkX, int chunkZ) {
        List<int[]> out = new ArrayList<>();
        // 同一结构可能被多个区块引用，只算一次
        Set<StructureStart> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        int minY = level.m_141937_(), maxY = level.m_151558_() - 1;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Chunk coordinates become block ranges by shifting, e.g. kx = -3 covers x
                // -48..-33.
                int kx = chunkX + dx, kz = chunkZ + dz;
                ChunkAccess chunk = level.m_6325_(kx, kz);
                for (Map.Entry<Structure, LongSet> ref
                        : chunk.m_62769_().entrySet()) {
                    for (LongIterator longs = ref.getValue().iterator(); longs.hasNext();) {
                        long at = longs.nextLong();
                        // Each packed long names the chunk that holds the structure's start.
                        int sx = ChunkPos.m_45592_(at), sz = ChunkPos.m_45602_(at);
                        // 不为查看而触发区块生成
                        ChunkAccess home = level.m_7232_(sx, sz)
                                ? level.m_6522_(sx, sz, ChunkStatus.f_62315_, false)
                                : null;
                        // The fallback box is not deduplicated, so one chunk can add the same
                        // full-height box several times.
                        if (home == null) {
                            out.add(HeavenGroves.Rules.box(kx << 4, minY, kz << 4,
                                    (kx << 4) + 15, maxY, (kz << 4) + 15));
                            continue;
                        }
                        StructureStart start = home.m_213652_(ref.getKey());
                        // Starts that are missing, already seen, or that fail m_73603_ add
                        // nothing.
                        if (start == null || !start.m_73603_() || !seen.add(start)) continue;
                        for (StructurePiece piece : start.m_73602_()) {
                            BoundingBox b = piece.m_73547_();
                            out.add(HeavenGroves.Rules.box(b.m_162395_(), b.m_162396_(), b.m_162398_(),
                                    b.m_162399_(), b.m_162400_(), b.m_162401_()));
                        }
                    }
                }
            }
        }

        ServerLevel server = level.m_6018_();
        if (VoidSpaceWorlds.isSpace(server)) {
            // These bounds span the whole 3×3 area, e.g. chunkX = 2 gives x 16..63.
            int minX = (chunkX - 1) << 4, minZ = (chunkZ - 1) << 4;
            int maxX = ((chunkX + 1) << 4) + 15, maxZ = ((chunkZ + 1) << 4) + 15;
            for (VoidBuildings.Site site : VoidBuildingsPlacer.sites(level.m_7328_())) {
                if (!VoidBuildings.Rules.meets(site, minX, minZ, maxX, maxZ)) continue;
                int[] b = VoidBuildings.Rules.box(site, site.y());
                // 建筑按全高算作占用
                out.add(HeavenGroves.Rules.box(b[0], minY, b[2], b[3], maxY, b[5]));
            }
        }
        return out;
    }

    /** 出错时报告给 {@link FailSoft} 的名字。 */
    static final String ISLES = "The groves' watch for floating isles";
    /** 出错时报告给 {@link FailSoft} 的名字。 */
    static final String SETTLED = "The groves' watch for cities and sects";

    /**
     * box 四周 margin 格内是否有修仙模组的城镇或宗门；虚空世界里没有，出错时按没有算。
     */
    public static boolean settled(WorldGenLevel level, int[] box, int margin) {
        // The trailing false is the result used when the lookup throws, so failures count as
        // unsettled.
        return FailSoft.get(SETTLED,
                "asking where the cultivation mod's cities and sects will stand",
                () -> {
                    ServerLevel server = level.m_6018_();
                    if (VoidSpaceWorlds.isSpace(server)) return false;

                    // Each city ground is given the box's own y range, so clearOf compares it with
                    // the box at the box's heights.
                    List<int[]> grounds = new ArrayList<>();
                    for (int[] city : CultivationLink.cities(server,
                            box[0] - margin, box[2] - margin, box[3] + margin, box[5] + margin)) {
                        grounds.add(HeavenGroves.Rules.cityGround(city[0], city[1], city[2], city[3], box[1], box[4]));
                    }
                    // A nearby city answers true at once, and the sect query is skipped.
                    if (!HeavenGroves.Rules.clearOf(box, grounds, margin)) return true;

                    return CultivationLink.sectReaches(server, box, margin);
                }, false);
    }

    /** 浮空岛特征的注册名。 */
    static final ResourceLocation ISLE_FEATURE = new ResourceLocation("teldavo_realm_expansion", "floating_isles");

    /**
     * 在周围尚未到 FEATURES 阶段的 8 个区块里，先放下天穿林的浮空岛，免得神木与之相撞。
     */
    public static void layIslesAround(WorldGenLevel level, ChunkGenerator generator,
                                      RandomSource random, int chunkX, int chunkZ) {
        // Isles go only into the eight neighbours, never the centre chunk, and all of them draw
        // from one shared random.
        FailSoft.run(ISLES, "laying the floating isles round a grove before it grows", () -> {
            List<Holder<PlacedFeature>> isles = isleFeatures(level);
            if (isles.isEmpty()) return;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    ChunkAccess chunk = level.m_6325_(chunkX + dx, chunkZ + dz);
                    // 已经装饰过的区块自己放过了
                    if (chunk.m_6415_().m_62427_(ChunkStatus.f_62322_)) continue;
                    // Each isle is placed from the neighbour's minimum corner at the level's
                    // lowest y.
                    BlockPos origin = new BlockPos((chunkX + dx) << 4, level.m_141937_(), (chunkZ + dz) << 4);
                    for (Holder<PlacedFeature> isle : isles) {
                        isle.m_203334_().m_226357_(level, generator, random, origin);
                    }
                }
            }
        });
    }

    /** 天穿林群系 RAW_GENERATION 阶段里的浮空岛特征。 */
    static List<Holder<PlacedFeature>> isleFeatures(WorldGenLevel level) {
        List<Holder<PlacedFeature>> out = new ArrayList<>();
        // A missing biome entry gives an empty list, and layIslesAround then does nothing.
        Optional<Holder.Reference<Biome>> woods = level.m_9598_()
                .m_175515_(Registries.f_256952_)
                .m_203636_(LivingBiome.HEAVEN_PIERCING_WOODS.key);
        if (woods.isEmpty()) return out;
        List<HolderSet<PlacedFeature>> steps = woods.get().m_203334_()
                .m_47536_().m_47818_();
        // The biome's feature lists are indexed by decoration step, so the RAW_GENERATION ordinal
        // selects that step's list; the size check guards biomes with fewer steps.
        int first = GenerationStep.Decoration.RAW_GENERATION.ordinal();
        if (steps.size() <= first) return out;
        for (Holder<PlacedFeature> placed : steps.get(first)) {
            // Only placed features whose underlying feature is registered as ISLE_FEATURE are
            // kept; every other raw-generation feature is skipped.
            ResourceLocation id = ForgeRegistries.FEATURES.getKey(
                    placed.m_203334_().f_191775_().m_203334_().f_65377_());
            if (ISLE_FEATURE.equals(id)) out.add(placed);
        }
        return out;
    }

    /** 范围内各列 {@link HeavenGroves.Rules#underside} 的最小值。 */
    public static int lowestOver(WorldGenLevel level, int minX, int minZ, int maxX, int maxZ, int clearance) {
        // An empty range (minX > maxX or minZ > maxZ) returns Integer.MAX_VALUE.
        int lowest = Integer.MAX_VALUE;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // Each column starts from watchTop of the world-surface height, and underside
                // probes downward with hangs to find where overhead cover ends.
                int top = HeavenGroves.Rules.watchTop(level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z));
                // Copies for the lambda; the one mutable position p is reused by every probe.
                int cx = x, cz = z;
                lowest = Math.min(lowest,
                        HeavenGroves.Rules.underside(top, clearance,
                                y -> HeavenGroves.Rules.hangs(kind(level.m_8055_(p.m_122178_(cx, y, cz))))));
            }
        }
        return lowest;
    }

    /** 把方块归入地面种类。 */
    public static HeavenGroves.Ground kind(BlockState state) {
        // The order of checks matters: a fluid-bearing block (such as waterlogged leaves) becomes
        // OTHER before the leaves test, and the heaven tree log counts as OWN_WOOD before the
        // replaceable test.
        if (state.m_60795_()) return HeavenGroves.Ground.AIR;
        if (!state.m_60819_().m_76178_()) return HeavenGroves.Ground.OTHER; // 含流体
        if (state.m_60734_() instanceof LeavesBlock) return HeavenGroves.Ground.LEAVES;
        if (state.m_60713_(LivingBlocks.LOGS.get("heaven_tree").get())) return HeavenGroves.Ground.OWN_WOOD;
        if (state.m_247087_()) return HeavenGroves.Ground.PLANT;
        // Only blocks in at least one of three vanilla tags or the Forge ores tag count as EARTH;
        // any other solid block is OTHER.
        if (!state.m_204336_(BlockTags.f_144274_) && !state.m_204336_(BlockTags.f_13061_)
                && !state.m_204336_(BlockTags.f_13029_) && !state.m_204336_(Tags.Blocks.ORES)) {
            return HeavenGroves.Ground.OTHER;
        }
        return HeavenGroves.Ground.EARTH;
    }

    /** box 落在区域内的部分是否全是可铺设的方块。 */
    public static boolean open(WorldGenLevel level, HeavenTreeFeature.Region region, int[] box) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // The box is first clipped to the region's bounds; a box wholly outside it runs no loop
        // and reports true.
        for (int y = Math.max(box[1], region.minY); y <= Math.min(box[4], region.maxY); y++)
            for (int x = Math.max(box[0], region.minX); x <= Math.min(box[3], region.maxX); x++)
                for (int z = Math.max(box[2], region.minZ); z <= Math.min(box[5], region.maxZ); z++)
                    if (!HeavenGroves.Rules.layable(kind(level.m_8055_(p.m_122178_(x, y, z))))) return false;
        return true;
    }
}
