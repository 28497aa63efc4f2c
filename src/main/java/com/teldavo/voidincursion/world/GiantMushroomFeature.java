/*
 * Grows a giant mushroom on about half of its placement attempts. It picks a ground column near
 * the middle of the origin's chunk, checks that the column is in the giant mushroom glades biome,
 * and sizes the stem so the cap still fits under the height limit. It then builds a cross-shaped
 * stem, and then either a red dome cap or a brown flat cap; brown ones also get a spiral stair.
 * Every write is limited to a Region built from the chunk corner. Rules holds the shape arithmetic
 * that uses no level.
 */
package com.teldavo.voidincursion.world;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * 巨型蘑菇：只长在巨型蘑菇林地群系里。
 *
 * <p>十字形菌柄，顶上是半径 {@value #CAP_RADIUS} 的菌盖；红蘑菇是圆顶盖，
 * 棕蘑菇是平盖，并沿菌柄外圈盘一道通到盖顶的台阶。
 */
public class GiantMushroomFeature extends Feature<NoneFeatureConfiguration> {

    /**
     * Stem height is drawn from 20 to 40 inclusive; a column whose room is less than 20 is
     * rejected rather than given a shorter stem.
     */
    public static final int MIN_HEIGHT = 20, MAX_HEIGHT = 40;

    /** 菌盖半径。 */
    public static final int CAP_RADIUS = 10;

    /** 每次放置长出巨型蘑菇的概率（百分比）。 */
    public static final int MUSHROOM_PERCENT = 50;

    /** 台阶绕菌柄一圈的半径。 */
    public static final int RING = 2;

    public GiantMushroomFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        RandomSource random = ctx.m_225041_();

        // The roll is compared against MUSHROOM_PERCENT; a failed roll returns false before any
        // block is read or written.
        if (random.m_188503_(100) >= MUSHROOM_PERCENT) return false;

        // 在区块中心附近 4×4 的范围里挑落点
        int cx = ctx.m_159777_().m_123341_() & ~15;
        // Masking with ~15 rounds down to the chunk's minimum corner, e.g. x = 37 gives 32, so the
        // root x then lands in 38..41.
        int cz = ctx.m_159777_().m_123343_() & ~15;
        BlockPos root = HeavenTreeFeature.ground(level,
                cx + 6 + random.m_188503_(4), cz + 6 + random.m_188503_(4));
        // When no ground column is found, nothing is placed.
        if (root == null) return false;

        if (!level.m_204166_(root).m_203565_(LivingBiome.GIANT_MUSHROOM_GLADES.key)) return false;

        // 顶上要给菌盖留出空间
        int room = level.m_151558_() - 1 - CAP_RADIUS - root.m_123342_();
        // room counts the blocks left above the root once the cap radius is reserved: with an
        // upper bound of 320 and root y 280, room = 29 and the drawn height is capped at 29; with
        // root y 300, room = 9 and the mushroom is dropped.
        int height = Math.min(MIN_HEIGHT + random.m_188503_(MAX_HEIGHT - MIN_HEIGHT + 1), room);
        if (height < MIN_HEIGHT) return false;

        HeavenTreeFeature.Region region = new HeavenTreeFeature.Region(cx, cz, level);

        BlockState stem = Blocks.f_50182_.m_49966_();
        // Stem blocks fill y from the root up to root + height - 1, so the cap base at top = root
        // + height sits directly on the stem.
        for (int y = 0; y < height; y++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 && dz != 0) continue; // 十字形菌柄
                    BlockPos at = root.m_7918_(dx, y, dz);
                    if (!region.holds(at)) continue;
                    // 只替换空气或可替换的方块
                    if (!level.m_46859_(at) && !level.m_8055_(at).m_247087_()) continue;
                    level.m_7731_(at, stem, 2);
                }
            }
        }
        boolean red = random.m_188499_();
        BlockState cap = (red
                ? Blocks.f_50181_
                : Blocks.f_50180_).m_49966_();

        BlockPos top = root.m_6630_(height);
        int radius = CAP_RADIUS;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // coveObl is the squared horizontal distance, so the cap covers the disk dx² + dz²
                // ≤ 100.
                int coveObl = dx * dx + dz * dz;
                if (coveObl > radius * radius) continue;
                if (red) {
                    // 圆顶盖：只铺厚约 2 格的半椭球壳
                    for (int dy = 0; dy <= radius / 2; dy++) {
                        // The dome is an ellipsoid with a vertical half-axis of radius / 2; the
                        // shell keeps 64 < sideObl ≤ 100. The centre column only gets dy = 5
                        // (sideObl 100, since dy = 4 gives 64), and the rim cell dx = 10 only gets
                        // dy = 0. Because sideObl grows with dy, break ends the column early.
                        int sideObl = coveObl + 4 * dy * dy;
                        if (sideObl > radius * radius) break;
                        if (sideObl <= (radius - 2) * (radius - 2)) continue;
                        place(level, region, top.m_7918_(dx, dy, dz), cap);
                    }
                } else {
                    // 平盖：外缘下垂一格
                    int dy = coveObl > (radius - 2) * (radius - 2) ? -1 : 0;
                    place(level, region, top.m_7918_(dx, dy, dz), cap);
                }
            }
        }

        // The stair runs after the cap is built, so clearing at cap height cuts through cap blocks
        // that are already placed.
        if (!red) stairs(level, region, root, height);

        return true;
    }

    /**
     * 沿 {@link Rules#stairs} 铺台阶，并清空每级台阶上方 3 格；
     * 菌柄不清除，到了菌盖高度则一并打通。
     */
    private static void stairs(WorldGenLevel level, HeavenTreeFeature.Region region,
                               BlockPos root, int height) {
        BlockState step = Blocks.f_50180_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        // Unlike place, each step overwrites whatever block stands at its position.
        for (int[] s : Rules.stairs(height)) {
            BlockPos at = root.m_7918_(s[0], s[1], s[2]);
            if (!region.holds(at)) continue;

            level.m_7731_(at, step, 2);

            // Headroom below cap height keeps stem blocks. From y = height upward, opening is true
            // and every block is cleared. The brown cap at ring columns (distance ≤ √8) sits at y
            // = height, so the top steps open a hole through it.
            for (int h = 1; h <= 3; h++) {
                BlockPos up = at.m_6630_(h);
                boolean cap = Rules.opening(s[1] + h, height);
                if (region.holds(up)
                        && (cap || !level.m_8055_(up).m_60713_(Blocks.f_50182_))) {
                    level.m_7731_(up, air, 2);
                }
            }
        }
    }

    /** 台阶与菌柄的形状规则。 */
    public static final class Rules {
        private Rules() { }

        /** 台阶上方留出的净空高度。 */
        public static final int HEADROOM = 3;

        /** 绕菌柄一圈的各格 {x, z}，共 8 × {@link GiantMushroomFeature#RING} 格。 */
        public static int[][] ring() {
            // The ring is the perimeter of a (2·RING+1)-wide square, which is 16 cells for RING =
            // 2. It starts at (RING, 0) and walks round one cell at a time, ending at (RING, -1)
            // next to the start, so consecutive steps are always adjacent.
            int[][] out = new int[8 * RING][];
            int i = 0;
            for (int dz = 0; dz < RING; dz++) out[i++] = new int[]{RING, dz};
            for (int dx = RING; dx > -RING; dx--) out[i++] = new int[]{dx, RING};
            for (int dz = RING; dz > -RING; dz--) out[i++] = new int[]{-RING, dz};
            for (int dx = -RING; dx < RING; dx++) out[i++] = new int[]{dx, -RING};
            for (int dz = -RING; dz < 0; dz++) out[i++] = new int[]{RING, dz};
            return out;
        }

        /** 每升一格沿圈前进一格，给出各级台阶的 {x, y, z}。 */
        public static List<int[]> stairs(int height) {
            int[][] ring = ring();
            List<int[]> out = new ArrayList<>();
            for (int y = 0; y < height; y++) {
                // The index wraps every 16 steps, so a stem 30 high goes almost twice round the
                // ring and step 16 sits above step 0.
                int[] here = ring[y % ring.length];
                out.add(new int[]{here[0], y, here[1]});
            }
            return out;
        }

        /** 该高度是否已到菌盖，需要打通。 */
        public static boolean opening(int dy, int height) {
            // dy is measured from the root, so reaching the stem height means the cap layer.
            return dy >= height;
        }

        /** 该偏移是否属于十字形菌柄。 */
        public static boolean stem(int dx, int dz) {
            // A Manhattan distance of at most 1 picks the same five cells that the stem loop keeps
            // by skipping corners.
            return Math.abs(dx) + Math.abs(dz) <= 1;
        }
    }

    /** 在区域内且原处为空气或可替换方块时放置。 */
    private static void place(WorldGenLevel level, HeavenTreeFeature.Region region,
                              BlockPos at, BlockState state) {
        // Positions outside the region, and positions holding solid blocks, are left untouched.
        if (!region.holds(at)) return;
        if (!level.m_46859_(at) && !level.m_8055_(at).m_247087_()) return;
        level.m_7731_(at, state, 2);
    }
}
