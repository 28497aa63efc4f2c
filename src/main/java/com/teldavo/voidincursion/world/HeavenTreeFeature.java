package com.teldavo.voidincursion.world;

import com.mojang.serialization.Codec;
import com.teldavo.voidincursion.world.folk.TreehouseFolks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Grows the heaven trees that a laid grove puts in this chunk and, on trees
 * that carry a floor, their houses, landings, stairs, ladders and the bridges
 * between them. Every block goes through the {@link Region}, so nothing is
 * written beyond one chunk of margin around the chunk being decorated.
 */
public class HeavenTreeFeature extends Feature<NoneFeatureConfiguration> {

    public static final int MIN_HEIGHT = 80;
    public static final int MAX_HEIGHT = 200;
    public static final int TRUNK_SPACING = 20;
    public static final int HOUSE_RISE = 40;
    public static final int WAY_ROOM = 3;
    public static final int LOOKOUT_BELOW_TOP = 10;
    public static final int CROWN_RADIUS = 10;
    public static final int BRANCH_EVERY = 20;
    public static final int BRANCH_LENGTH = 10;
    public static final int TRUNK_RADIUS = 2;
    public static final int HOUSE_HALF_WIDTH = 7;
    public static final int HOUSE_ROOM_HEIGHT = 4;
    public static final int LANDING_HALF_WIDTH = 5;
    public static final int STAIR_RING = 3;
    public static final int STAIR_HEADROOM = 3;
    public static final int CLUSTER_RADIUS = 3;
    public static final ResourceLocation HOUSE_LOOT =
            new ResourceLocation("teldavo_void_incursion", "chests/heaven_tree_house");

    public HeavenTreeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        RandomSource rng = ctx.m_225041_();
        // >> 4 rounds toward negative infinity, so block -1 lies in chunk -1, not 0.
        int chunkX = ctx.m_159777_().m_123341_() >> 4;
        int chunkZ = ctx.m_159777_().m_123343_() >> 4;

        // Only chunks near a laid grove grow anything.
        HeavenGroveWorld.Laid laid = HeavenGroveWorld.near(level, ctx.m_159775_(), chunkX, chunkZ);
        if (laid == null) return false;
        HeavenGroves.Grove grove = laid.grove();
        Region region = new Region(chunkX << 4, chunkZ << 4, level).keeping(laid);

        HeavenGroves.GiveWay give = HeavenGroveSettings.giveWay();
        HeavenGroves.Figures figures = HeavenGroveSettings.figures();
        List<HeavenGroves.Site> here = grove.sitesIn(chunkX, chunkZ);
        // The structures already standing around this chunk, read once and
        // shared by every tree and bridge below.
        List<int[]> standing = here.isEmpty()
                ? List.of()
                : HeavenGroveGround.standing(level, chunkX, chunkZ);
        // Isles are only laid around chunks that hold a site.
        if (!here.isEmpty()) HeavenGroveGround.layIslesAround(level, ctx.m_159775_(), rng, chunkX, chunkZ);
        // grown becomes true once any tree stands, even one that gets no floor.
        boolean grown = false;

        for (HeavenGroves.Site site : here) {
            BlockPos root = ground(level, site.x(), site.z());
            if (root == null || !inWoods(level, root)) continue;

            // Half-width of the square checked for anything overhead.
            int reach = 13;
            if (!HeavenGroves.Rules.footed(root.m_123342_(), footGround(level, site), give.footing())) continue;
            // The lowest thing over the tree's square caps its height.
            int over = HeavenGroveGround.lowestOver(level,
                    site.x() - reach, site.z() - reach, site.x() + reach, site.z() + reach, root.m_123342_() + give.footing());
            int height = HeavenGroves.Rules.heightUnder(heightFor(level, site, root), root.m_123342_(), over, give.isleGap());
            if (height < MIN_HEIGHT) continue;
            // The tree keeps clear of the structures standing around the chunk...
            if (!HeavenGroves.Rules.clearOf(HeavenGroves.Rules.treeBox(site.x(), root.m_123342_(), site.z(), height, give.footing()), standing, give.structureMargin())) continue;
            // ...and of ground that is already settled.
            if (HeavenGroveGround.settled(level, HeavenGroves.Rules.treeBox(site.x(), root.m_123342_(), site.z(), height, give.footing()), give.structureMargin())) continue;

            // Only trees that are not bare and can hold the grove's floor get one.
            boolean carries = site.role() != HeavenGroves.Role.BARE
                    && HeavenGroves.Rules.carries(root.m_123342_(), height, laid.floorY(), 1);
            // A house stacks as many storeys as the tree carries; a landing has one.
            int storeys = !carries ? 0
                    : site.role() == HeavenGroves.Role.HOUSE
                    ? HeavenGroves.Rules.storeysCarried(root.m_123342_(), height, laid.floorY(),
                            Math.max(1, site.storeys()))
                    : 1;
            // A tree without a floor still starts its branches from this height.
            int houseY = carries ? laid.floorY()
                    : Math.max(laid.floorY(), root.m_123342_() + HOUSE_RISE);
            // Storeys sit ten blocks apart, matching houseY + s * 10 below. A floor at 120 with
            // three storeys gives roomY 140; with no storeys the max keeps roomY at houseY. A tree
            // without a floor on root 70 under a grove floor at 150 starts at 150; on root 130 it
            // starts at 170. grow takes this top storey, so branches begin above it.
            int roomY = houseY + Math.max(0, storeys - 1) * 10;
            // Every shape the site will build has to find open space, or the
            // tree is skipped.
            if (!buildable(level, region, site, root, height, carries ? site.role() : HeavenGroves.Role.BARE,
                    houseY, storeys, give.footing())) continue;

            // The tree first, because every shape below hangs from its wood.
            grow(level, rng, region, root, height, roomY, site.leanX(), site.leanZ());
            footDown(level, region, root, give.footing());
            grown = true;

            // Trees without a floor stop here: no house, folk or bridges.
            if (!carries) continue;
            // Every shape below takes its x and z from the trunk's column, and its height
            // separately.
            BlockPos floor = root;

            if (site.role() == HeavenGroves.Role.HOUSE) {
                // The grove's first site gets the room with the loot chest;
                // other houses get a plain room with a door.
                if (site.index() == 0) {
                    house(level, rng, region, floor, houseY);
                } else {
                    room(level, rng, region, floor, houseY, true, false);
                }
                // Further storeys are the same room, stacked.
                for (int s = 1; s < storeys; s++) {
                    room(level, rng, region, floor, houseY + s * 10, false, false);
                }
                int lookoutY = root.m_123342_() + height - LOOKOUT_BELOW_TOP;
                lookout(level, region, floor, lookoutY);
                // Stairs up to the floor, a ladder from there to the lookout.
                stairs(level, region, floor, houseY);
                // The ladder is set after the room, lookout and stairs, whose air and planks would
                // otherwise overwrite its rungs. It ends on the block above the lookout floor.
                ladder(level, region, floor, houseY + 1, lookoutY + 1);
                shut(level, region, floor, houseY, HeavenGroves.Role.HOUSE);
                // Bonding comes after shut and the ladder, so the rails take their final shape
                // against what ends up beside them. The box is half-width + 1 around the trunk, 17
                // by 17 for a house, from the root up to one above the lookout floor.
                link(level, region, floor, HOUSE_HALF_WIDTH, floor.m_123342_(), lookoutY + 1);
            } else {
                landing(level, region, floor, houseY);
                if (site.ladder()) {
                    ladder(level, region, floor, floor.m_123342_(), houseY);
                } else {
                    stairs(level, region, floor, houseY);
                }
                // Its bridges open it up again where they meet it.
                shut(level, region, floor, houseY, HeavenGroves.Role.LANDING);
                link(level, region, floor, LANDING_HALF_WIDTH, floor.m_123342_(), houseY + 1);
            }

            // Folk are kept to cells inside the region.
            TreehouseFolks.place(level, rng, grove, site, houseY, figures.reach(), figures.folkFloor(), region::holds);

            for (HeavenGroves.Bridge way : grove.bridgesOf(site.index())) {
                HeavenGroves.Site a = grove.sites().get(way.from());
                HeavenGroves.Site b = grove.sites().get(way.to());
                // Only bridge to a tree that already has its floor at this height.
                if (!floored(level, way.from() == site.index() ? b : a, houseY)) continue;
                if (!wayClear(level, region, way, houseY, standing, give)) continue;
                BlockPos fromStep = new BlockPos(a.x(), houseY, a.z());
                BlockPos toStep = new BlockPos(b.x(), houseY, b.z());
                if (HeavenGroves.Rules.straight(way, a, b)) {
                    bridge(level, region, fromStep, toStep, houseY);
                } else {
                    walkway(level, region, way, houseY);
                }
                // A door in the wall at each end.
                open(level, region, fromStep, houseY, a.role(),
                        HeavenGroves.Rules.side(way, true), HeavenGroves.Rules.offset(way, a, true));
                open(level, region, toStep, houseY, b.role(),
                        HeavenGroves.Rules.side(way, false), HeavenGroves.Rules.offset(way, b, false));
                // Only groves marked lived get a lamp, two above the deck.
                if (grove.lived()) lamp(level, region, way, houseY);
                // Last, so the rails bond with the doors just cut.
                link(level, region, way, houseY);
            }
        }
        return grown;
    }

    /**
     * Whether every box the site will build, for its role, storeys and
     * footing, is open.
     */
    private static boolean buildable(WorldGenLevel level, Region region, HeavenGroves.Site site,
                                     BlockPos root, int height, HeavenGroves.Role role, int floorY,
                                     int storeys, int footing) {
        for (int[] b : HeavenGroves.Rules.buildBoxes(
                site.x(), root.m_123342_(), site.z(), height, role, floorY, storeys, footing)) {
            if (!HeavenGroveGround.open(level, region, b)) return false;
        }
        return true;
    }

    /**
     * Whether a bridge can be laid at this height: its footprint, down to the
     * lowest ground under it, keeps clear of standing structures and settled
     * ground, nothing hangs too low above it, and its box is open.
     */
    private static boolean wayClear(WorldGenLevel level, Region region, HeavenGroves.Bridge way, int floorY,
            List<int[]> standing, HeavenGroves.GiveWay give) {
        // The box reads as {minX, minY, minZ, maxX, maxY, maxZ}; lowestOver below takes its x and
        // z corners.
        int[] box = HeavenGroves.Rules.wayBox(way, floorY);
        // The lowest surface block under any cell of the way. With no cells it stays
        // Integer.MAX_VALUE.
        int ground = Integer.MAX_VALUE;
        for (int[] c : HeavenGroves.Rules.cells(way)) {
            ground = Math.min(ground, level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, c[0], c[1]) - 1);
        }
        int[] footprint = HeavenGroves.Rules.wayFootprint(way, floorY, ground, give.footing());
        if (!HeavenGroves.Rules.clearOf(footprint, standing, give.structureMargin())) return false;
        if (HeavenGroveGround.settled(level, footprint, give.structureMargin())) return false;
        int over = HeavenGroveGround.lowestOver(level, box[0], box[2], box[3], box[5], floorY);
        return HeavenGroves.Rules.wayUnder(floorY, over, give.isleGap())
                && HeavenGroveGround.open(level, region, box);
    }

    /** Surface heights of the square of columns around the site, for {@code footed}. */
    private static int[] footGround(WorldGenLevel level, HeavenGroves.Site site) {
        // Seven by seven columns, 49 values, x outer and z inner. Each is the surface block, one
        // under the heightmap value.
        int f = 3;
        int[] out = new int[(2 * f + 1) * (2 * f + 1)];
        int i = 0;
        for (int dx = -f; dx <= f; dx++) {
            for (int dz = -f; dz <= f; dz++) {
                out[i++] = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, site.x() + dx, site.z() + dz) - 1;
            }
        }
        return out;
    }

    /**
     * Extends the trunk down into the footing, column by column, until it
     * meets a block a tree may not replace or leaves the region.
     */
    private static void footDown(WorldGenLevel level, Region region, BlockPos root, int footing) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int dx = -TRUNK_RADIUS; dx <= TRUNK_RADIUS; dx++) {
            for (int dz = -TRUNK_RADIUS; dz <= TRUNK_RADIUS; dz++) {
                if (!Rules.trunk(dx, dz)) continue;
                // grow already set the layer right under the root, so this starts one lower. The
                // range covers exactly footing blocks: footing 3 from root 64 writes y 62, 61 and
                // 60; footing 0 or less writes nothing.
                for (int y = root.m_123342_() - 2; y >= root.m_123342_() - 1 - footing; y--) {
                    p.m_122178_(root.m_123341_() + dx, y, root.m_123343_() + dz);
                    if (!region.holds(p) || !TreeFeature.m_67272_(level, p)) break;
                    level.m_7731_(p, log(Direction.Axis.Y), 2);
                }
            }
        }
    }

    static boolean inWoods(WorldGenLevel level, BlockPos root) {
        return level.m_204166_(root).m_203565_(LivingBiome.HEAVEN_PIERCING_WOODS.key);
    }

    /** The block above the surface at this column, or null when the surface is not dirt-like ground. */
    static BlockPos ground(WorldGenLevel level, int x, int z) {
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z);
        BlockPos below = new BlockPos(x, y - 1, z);
        // The heightmap value is one above the surface block, so y - 1 is the block checked and
        // the returned root is the cell above it.
        if (!m_159759_(level.m_8055_(below))) return null;
        return new BlockPos(x, y, z);
    }

    /** The site's height, capped so the top stays ten blocks under the build limit. */
    static int heightFor(WorldGenLevel level, HeavenGroves.Site site, BlockPos root) {
        // One under the build limit is the top cell, and ten more are kept free. A limit of 256
        // with root 64 allows 181, so a site height of 200 is cut to 181.
        int room = level.m_151558_() - 1 - 10 - root.m_123342_();
        return Math.min(site.height(), room);
    }

    private static BlockState log(Direction.Axis axis) {
        return LivingBlocks.LOGS.get("heaven_tree").get().m_49966_().m_61124_(RotatedPillarBlock.f_55923_, axis);
    }
    private static BlockState leaves() {
        return LivingBlocks.LEAVES.get("heaven_tree").get().m_49966_().m_61124_(LeavesBlock.f_54419_, true);
    }

    private static void put(WorldGenLevel level, Region region, BlockPos pos, BlockState state) {
        if (region.holds(pos)) level.m_7731_(pos, state, 2);
    }
    private static void wood(WorldGenLevel level, Region region, BlockPos pos, BlockState state) {
        if (region.holds(pos) && TreeFeature.m_67272_(level, pos)) level.m_7731_(pos, state, 2);
    }
    private static void leaf(WorldGenLevel level, Region region, BlockPos pos) {
        // Leaves only fill air or replaceable blocks, and never a laid walkway.
        if (region.holds(pos) && !region.way(pos) && (level.m_46859_(pos) || level.m_8055_(pos).m_247087_())) {
            level.m_7731_(pos, leaves(), 2);
        }
    }

    // --- tree -----------------------------------------------------------

    private static void grow(WorldGenLevel level, RandomSource rng, Region region, BlockPos root, int height, int houseY, int leanX, int leanZ) {
        int top = root.m_123342_() + height;
        // The trunk narrows for its last CROWN_RADIUS blocks.
        int narrowFrom = top - CROWN_RADIUS + 1;

        // The trunk column, from one block below the root to the top. The layer
        // under the root is always set; above it, logs only replace what a tree may.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = root.m_123342_() - 1; y < top; y++) {
            int r = y < narrowFrom ? 2 : 1;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // With radius 2 the r * r + 1 test keeps cells with dx² + dz² ≤ 5: a 5 by 5
                    // square minus its corners, 21 cells. Radius 1 allows ≤ 2, the full 3 by 3.
                    // trunkCell and Rules.trunk use the same limit, so floors and walls skip
                    // exactly the wide trunk.
                    if (dx * dx + dz * dz > r * r + 1) continue;
                    cursor.m_122178_(root.m_123341_() + dx, y, root.m_123343_() + dz);
                    if (y < root.m_123342_()) {
                        if (region.holds(cursor)) level.m_7731_(cursor, log(Direction.Axis.Y), 2);
                    } else {
                        wood(level, region, cursor.m_7949_(), log(Direction.Axis.Y));
                    }
                }
            }
        }

        // Roots, so it reads as planted.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            for (int i = 1; i <= 2; i++) {
                BlockPos rx = root.m_5484_(d, 2 + i);
                // Each side gets a stepped root: two logs high three out, one log four out.
                for (int y = 0; y < 3 - i; y++) wood(level, region, rx.m_6630_(y), log(Direction.Axis.Y));
            }
        }

        // Branches: a ring on the four compass sides every BRANCH_EVERY blocks,
        // from above the top floor to below the crown. Each is a little randomly
        // shorter, rises one block in four and ends in a leaf cluster. Branch
        // wood skips laid walkways.
        for (int y = houseY + BRANCH_EVERY; y < top - CROWN_RADIUS - 10; y += BRANCH_EVERY) {
            for (Direction d : Direction.Plane.HORIZONTAL) {
                int length = BRANCH_LENGTH - rng.m_188503_(3);
                Direction.Axis axis = d.m_122434_();
                BlockPos tip = root.m_175288_(y);
                // Wood begins three blocks out, past the trunk, and i / 4 lifts it: i = 3 stays
                // level, 4 to 7 rise one block, 8 and up rise two.
                for (int i = 3; i <= length; i++) {
                    tip = root.m_175288_(y + i / 4).m_5484_(d, i);
                    if (!region.way(tip)) wood(level, region, tip, log(axis));
                }
                ball(level, region, tip, CLUSTER_RADIUS);
            }
        }

        // The crown, centred below the top and shifted by the site's lean.
        ball(level, region, root.m_175288_(top - CROWN_RADIUS / 2).m_7918_(leanX, 0, leanZ), CROWN_RADIUS);
    }

    private static void ball(WorldGenLevel level, Region region, BlockPos centre, int radius) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                    p.m_122178_(centre.m_123341_() + dx, centre.m_123342_() + dy, centre.m_123343_() + dz);
                    leaf(level, region, p.m_7949_());
                }
            }
        }
    }

    // --- houses ----------------------------------------------------------

    /** True where the trunk itself stands; floors and walls leave these cells alone. */
    private static boolean trunkCell(BlockPos root, int x, int z) {
        int dx = x - root.m_123341_();
        int dz = z - root.m_123343_();
        return dx * dx + dz * dz <= TRUNK_RADIUS * TRUNK_RADIUS + 1;
    }

    private static void house(WorldGenLevel level, RandomSource rng, Region region, BlockPos root, int floorY) {
        room(level, rng, region, root, floorY, true, true);
    }

    /**
     * One storey of a house around the trunk: a plank floor, walls with log
     * corners and windows, a slab roof and some furnishings. {@code withDoor}
     * cuts a door in the east wall; {@code withChest} puts the loot chest in a
     * corner, where other rooms get another block.
     */
    private static void room(WorldGenLevel level, RandomSource rng, Region region, BlockPos root, int floorY, boolean withDoor, boolean withChest) {
        int w = HOUSE_HALF_WIDTH;
        BlockState planks = Blocks.f_50741_.m_49966_();
        // The loop runs one past the half-width so the slab roof overhangs by a block: a 17 by 17
        // roof over a 15 by 15 floor. The roof sits at floorY + 5, over the four-block room, which
        // leaves four blocks between it and the next storey ten up.
        for (int dx = -w - 1; dx <= w + 1; dx++) {
            for (int dz = -w - 1; dz <= w + 1; dz++) {
                int x = root.m_123341_() + dx;
                int z = root.m_123343_() + dz;
                if (trunkCell(root, x, z)) continue;
                boolean inside = Math.abs(dx) <= w && Math.abs(dz) <= w;
                if (inside) put(level, region, new BlockPos(x, floorY, z), planks);
                put(level, region, new BlockPos(x, floorY + HOUSE_ROOM_HEIGHT + 1, z), Blocks.f_50399_.m_49966_());
                if (inside) {
                    boolean edge = Math.abs(dx) == w || Math.abs(dz) == w;
                    for (int y = 1; y <= HOUSE_ROOM_HEIGHT; y++) {
                        BlockPos p = new BlockPos(x, floorY + y, z);
                        if (!edge) {
                            // Inside the walls is cleared to air.
                            put(level, region, p, Blocks.f_50016_.m_49966_());
                            continue;
                        }
                        // A door on the east side if asked for, and windows on
                        // alternating wall cells two and three blocks up, never
                        // at the corners.
                        boolean door = withDoor && dx == w && Math.abs(dz) <= 1 && y <= HOUSE_ROOM_HEIGHT - 1;
                        boolean window = (y == 2 || y == 3)
                                && (Math.abs(dx) != Math.abs(dz)) && ((dx + dz) & 1) == 0 && !door;
                        if (door) put(level, region, p, Blocks.f_50016_.m_49966_());
                        else if (window) put(level, region, p, Blocks.f_50185_.m_49966_());
                        else put(level, region, p, Math.abs(dx) == w && Math.abs(dz) == w
                                ? log(Direction.Axis.Y) : planks);
                    }
                }
            }
        }
        // The loot chest, or the block that stands in its place, then the rest
        // of the furnishings along the walls.
        BlockPos chest = new BlockPos(root.m_123341_() - w + 1, floorY + 1, root.m_123343_() - w + 1);
        // When the chest cell lies outside the region, the fallback put skips it as well, so
        // nothing is placed there.
        if (withChest && region.holds(chest)) {
            level.m_7731_(chest, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.SOUTH), 2);
            RandomizableContainerBlockEntity.m_222766_(level, rng, chest, HOUSE_LOOT);
        } else {
            put(level, region, chest, Blocks.f_50618_.m_49966_());
        }
        put(level, region, new BlockPos(root.m_123341_() - w + 2, floorY + 1, root.m_123343_() - w + 1), Blocks.f_50091_.m_49966_());
        put(level, region, new BlockPos(root.m_123341_() - w + 1, floorY + 1, root.m_123343_() + w - 1), Blocks.f_50618_.m_49966_());
        // Lights along the walls and in two corners.
        put(level, region, new BlockPos(root.m_123341_() - w + 1, floorY + 1, root.m_123343_()), Blocks.f_50681_.m_49966_());
        put(level, region, new BlockPos(root.m_123341_() + w - 1, floorY + 1, root.m_123343_() + w - 1), Blocks.f_50681_.m_49966_());
        put(level, region, new BlockPos(root.m_123341_() + w - 1, floorY + 1, root.m_123343_() - w + 1), Blocks.f_50681_.m_49966_());
    }

    private static void lookout(WorldGenLevel level, Region region, BlockPos root, int floorY) {
        // An 11 by 11 deck, with the trunk cells left out.
        int w = 5;
        for (int dx = -w; dx <= w; dx++) {
            for (int dz = -w; dz <= w; dz++) {
                int x = root.m_123341_() + dx;
                int z = root.m_123343_() + dz;
                if (trunkCell(root, x, z)) continue;
                put(level, region, new BlockPos(x, floorY, z), Blocks.f_50741_.m_49966_());
                boolean edge = Math.abs(dx) == w || Math.abs(dz) == w;
                for (int y = 1; y <= HOUSE_ROOM_HEIGHT - 1; y++) {
                    BlockState state = Blocks.f_50016_.m_49966_();           // open to the canopy and the sky
                    if (edge && y == 1) state = Blocks.f_50479_.m_49966_(); // a rail you can see over
                    put(level, region, new BlockPos(x, floorY + y, z), state);
                }
            }
        }
        // A light in one corner.
        put(level, region, new BlockPos(root.m_123341_() - w + 1, floorY + 1, root.m_123343_() - w + 1), Blocks.f_50681_.m_49966_());
    }

    /** A ladder up the east face of the trunk, backed with log wherever the trunk leaves air. */
    private static void ladder(WorldGenLevel level, Region region, BlockPos root, int fromY, int toY) {
        BlockState ladder = Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.EAST);
        // With trunk radius 2 the ladder stands at dx = 3, and its backing is the cell toward the
        // trunk at dx = 2. Up to narrowFrom that cell is trunk. Above it the trunk thins to radius
        // 1, and the air there gets a log.
        int x = root.m_123341_() + TRUNK_RADIUS + 1;   // just outside the trunk
        for (int y = fromY; y <= toY; y++) {
            BlockPos p = new BlockPos(x, y, root.m_123343_());
            BlockPos wall = p.m_122024_();
            if (region.holds(p)) {
                if (level.m_46859_(wall)) {
                    level.m_7731_(wall, log(Direction.Axis.Y), 2);
                }
                level.m_7731_(p, ladder, 2);
            }
        }
    }

    /** A railed platform around the trunk, open on the west side, with a light in one corner. */
    private static void landing(WorldGenLevel level, Region region, BlockPos root, int floorY) {
        int w = LANDING_HALF_WIDTH;
        for (int dx = -w; dx <= w; dx++) {
            for (int dz = -w; dz <= w; dz++) {
                int x = root.m_123341_() + dx;
                int z = root.m_123343_() + dz;
                if (trunkCell(root, x, z)) continue;
                put(level, region, new BlockPos(x, floorY, z), Blocks.f_50741_.m_49966_());
                // A low rail on the sides, and an opening on the one the bridge enters from.
                boolean edge = Math.abs(dx) == w || Math.abs(dz) == w;
                // shut later rails these same three cells.
                boolean gap = dx == -w && Math.abs(dz) <= 1;
                put(level, region, new BlockPos(x, floorY + 1, z),
                        edge && !gap ? Blocks.f_50479_.m_49966_() : Blocks.f_50016_.m_49966_());
                put(level, region, new BlockPos(x, floorY + 2, z), Blocks.f_50016_.m_49966_());
            }
        }
        put(level, region, new BlockPos(root.m_123341_() + w - 1, floorY + 1, root.m_123343_() + w - 1), Blocks.f_50681_.m_49966_());
    }

    /**
     * Spiral stairs around the trunk up to the floor, with log posts at the
     * trunk's corners, headroom over every step and a rail outside the steps.
     * Skipped when the floor is not above the root.
     */
    private static void stairs(WorldGenLevel level, Region region, BlockPos root, int floorY) {
        // There is nothing to climb when the floor is at or below the root. Rules.stairs returns
        // rise + 1 steps, so the last step sits at floor level and replaces a plank there.
        int rise = floorY - root.m_123342_();
        if (rise <= 0) return;
        BlockState step = Blocks.f_50269_.m_49966_();
        BlockState rail = Blocks.f_50479_.m_49966_();
        int r = TRUNK_RADIUS;
        for (int y = root.m_123342_(); y < floorY; y++) {
            // Posts at (±2, ±2), the corners the round trunk leaves out, from the root to just
            // under the floor.
            for (int[] c : new int[][]{{r, r}, {r, -r}, {-r, r}, {-r, -r}}) {
                put(level, region, new BlockPos(root.m_123341_() + c[0], y, root.m_123343_() + c[1]), log(Direction.Axis.Y));
            }
        }
        for (int[] s : Rules.stairs(rise)) {
            BlockPos at = new BlockPos(root.m_123341_() + s[0], root.m_123342_() + s[1], root.m_123343_() + s[2]);
            Direction facing = Direction.m_122407_(s[3]);
            put(level, region, at, step.m_61124_(StairBlock.f_56841_, facing));
            for (int h = 1; h <= STAIR_HEADROOM; h++) {
                BlockPos air = at.m_6630_(h);
                // Headroom reaches up to floorY, which cuts the stairwell through the floor: the
                // steps at rise - 1, rise - 2 and rise - 3 each have one headroom cell at floorY.
                if (air.m_123342_() <= floorY) put(level, region, air, Blocks.f_50016_.m_49966_());
            }
            // Rails go only beside steps at least two below the floor, and only into cells a tree
            // may replace.
            if (at.m_123342_() + 1 < floorY) {
                for (int[] o : Rules.outside(s[0], s[2])) {
                    BlockPos post = new BlockPos(root.m_123341_() + o[0], at.m_123342_() + 1, root.m_123343_() + o[1]);
                    if (region.holds(post) && TreeFeature.m_67272_(level, post)) {
                        level.m_7731_(post, rail, 2);
                    }
                }
            }
        }
    }

    // --- wall openings ----------------------------------------------------

    /** Outward steps for sides 0 to 3: +z, -x, -z, +x. */
    private static final int[][] OUT = {{0, 1}, {-1, 0}, {0, -1}, {1, 0}};

    /**
     * Whether the tree already has a plank floor at this height, read one
     * block outside its stair ring.
     */
    private static boolean floored(WorldGenLevel level, HeavenGroves.Site tree, int floorY) {
        // STAIR_RING + 1 = 4 east of the trunk lies on both a house floor (half-width 7) and a
        // landing (half-width 5), and outside the stair ring, whose cells may be cut open. It
        // reads the level directly, not through the region.
        return level.m_8055_(new BlockPos(
                tree.x() + STAIR_RING + 1, floorY, tree.z())).m_60713_(Blocks.f_50741_);
    }

    /**
     * Closes the default opening with a rail: the door side of a room, or the
     * open side of a landing. Bridges open their own doors afterwards.
     */
    private static void shut(WorldGenLevel level, Region region, BlockPos trunk, int floorY, HeavenGroves.Role role) {
        boolean room = role == HeavenGroves.Role.HOUSE;
        int w = room ? HOUSE_HALF_WIDTH : LANDING_HALF_WIDTH;
        // The same three cells each shape leaves open: the east door of a room at dx = 7, and the
        // west gap of a landing at dx = -5.
        int dx = room ? w : -w;
        for (int dz = -1; dz <= 1; dz++) {
            put(level, region, new BlockPos(trunk.m_123341_() + dx, floorY + 1, trunk.m_123343_() + dz), Blocks.f_50479_.m_49966_());
        }
    }

    private static void open(WorldGenLevel level, Region region, BlockPos trunk, int floorY, HeavenGroves.Role role, int side, int offset) {
        int w = HeavenGroves.Rules.half(role);
        int[] out = OUT[side];
        // Three blocks wide and three tall.
        for (int d = -1; d <= 1; d++) {
            // A wall along x (out[0] == 0) spreads the three cells in x, and a wall along z
            // spreads them in z. For side 3 of a house with offset 0 that is x = trunk + 7, z from
            // trunk - 1 to trunk + 1, and one to three blocks above the floor.
            int x = trunk.m_123341_() + out[0] * w + (out[0] == 0 ? offset + d : 0);
            int z = trunk.m_123343_() + out[1] * w + (out[1] == 0 ? offset + d : 0);
            for (int y = 1; y <= 3; y++) {
                put(level, region, new BlockPos(x, floorY + y, z), Blocks.f_50016_.m_49966_());
            }
        }
    }

    /** A walkway along the planned cells: a deck with headroom over it, and rails beside it. */
    private static void walkway(WorldGenLevel level, Region region, HeavenGroves.Bridge way, int floorY) {
        BlockState deck = Blocks.f_50399_.m_49966_();
        for (int[] c : HeavenGroves.Rules.planks(way)) {
            BlockPos p = new BlockPos(c[0], floorY, c[1]);
            put(level, region, p, deck);
            for (int y = 1; y <= 3; y++) put(level, region, p.m_6630_(y), Blocks.f_50016_.m_49966_());
        }
        for (int[] c : HeavenGroves.Rules.rails(way)) {
            put(level, region, new BlockPos(c[0], floorY + 1, c[1]), Blocks.f_50479_.m_49966_());
        }
    }

    private static void lamp(WorldGenLevel level, Region region, HeavenGroves.Bridge way, int floorY) {
        int[] post = HeavenGroves.Rules.lamp(way);
        put(level, region, new BlockPos(post[0], floorY + 2, post[1]), Blocks.f_50681_.m_49966_());
    }

    /** Bonds the fences in the square around a tree, one block past its half-width. */
    private static void link(WorldGenLevel level, Region region, BlockPos root, int half, int fromY, int toY) {
        link(level, region, root.m_123341_() - half - 1, root.m_123341_() + half + 1,
                root.m_123343_() - half - 1, root.m_123343_() + half + 1, fromY, toY);
    }

    private static void link(WorldGenLevel level, Region region, HeavenGroves.Bridge way, int floorY) {
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
        for (int[] c : HeavenGroves.Rules.cells(way)) {
            minX = Math.min(minX, c[0]); maxX = Math.max(maxX, c[0]);
            minZ = Math.min(minZ, c[1]); maxZ = Math.max(maxZ, c[1]);
        }
        // Two blocks of margin, so the ends bond with what they meet.
        link(level, region, minX - 2, maxX + 2, minZ - 2, maxZ + 2, floorY + 1, floorY + 3);
    }

    /** Lets every fence-like block in the box connect to its neighbours. */
    private static void link(WorldGenLevel level, Region region,
                             int minX, int maxX, int minZ, int maxZ, int minY, int maxY) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    p.m_122178_(x, y, z);
                    if (!region.holds(p)) continue;
                    BlockState state = level.m_8055_(p);
                    if (!(state.m_60734_() instanceof CrossCollisionBlock)) continue;
                    // The state is written only when the recomputed one differs.
                    BlockState bonded = Block.m_49931_(state, level, p);
                    if (bonded != state) level.m_7731_(p, bonded, 2);
                }
            }
        }
    }

    /**
     * A straight bridge along the x axis, from just past the first tree's
     * room wall to just short of the second tree's landing: a three-wide deck
     * with headroom, rails on both sides and a post every five blocks.
     */
    private static void bridge(WorldGenLevel level, Region region, BlockPos fromPos, BlockPos toPos, int floorY) {
        // Runs from one past the house half-width (x + 8) to one short of the landing half-width
        // (x - 6). Trees at x 100 and 130 give a deck from 108 to 124. When from > to, nothing is
        // laid.
        int from = fromPos.m_123341_() + HOUSE_HALF_WIDTH + 1;
        int to = toPos.m_123341_() - LANDING_HALF_WIDTH - 1;
        BlockState deck = Blocks.f_50399_.m_49966_();
        // The rails start with two connection flags set; link later recomputes them from what
        // stands around them.
        BlockState rail = Blocks.f_50479_.m_49966_().m_61124_(CrossCollisionBlock.f_52310_, true).m_61124_(CrossCollisionBlock.f_52312_, true);
        for (int x = from; x <= to; x++) {
            for (int dz = -1; dz <= 1; dz++) {
                put(level, region, new BlockPos(x, floorY, fromPos.m_123343_() + dz), deck);
                put(level, region, new BlockPos(x, floorY + 1, fromPos.m_123343_() + dz), Blocks.f_50016_.m_49966_());
                put(level, region, new BlockPos(x, floorY + 2, fromPos.m_123343_() + dz), Blocks.f_50016_.m_49966_());
            }
            put(level, region, new BlockPos(x, floorY + 1, fromPos.m_123343_() - 2), rail);
            put(level, region, new BlockPos(x, floorY + 1, fromPos.m_123343_() + 2), rail);
            // Posts at from, from + 5, from + 10 and so on. Every z here comes from the first
            // tree.
            if ((x - from) % 5 == 0) {
                put(level, region, new BlockPos(x, floorY + 2, fromPos.m_123343_() - 2), Blocks.f_50184_.m_49966_());
                put(level, region, new BlockPos(x, floorY + 2, fromPos.m_123343_() + 2), Blocks.f_50184_.m_49966_());
            }
        }
    }

    /**
     * The box this chunk may write to: the chunk and one chunk around it, over
     * the full build height. It also knows the grove's laid walkways, which
     * leaves and branches keep clear of.
     */
    static final class Region {
        final int minX, maxX, minZ, maxZ, minY, maxY;
        private HeavenGroveWorld.Laid laid;

        /**
         * Takes the block coordinates of the chunk's minimum corner, since the caller shifts chunk
         * numbers left by four. The margin of 16 makes the box 48 blocks wide: a chunk starting at
         * x = 32 gives minX = 16 and maxX = 63.
         */
        Region(int chunkX, int chunkZ, WorldGenLevel level) {
            int r = 16;
            minX = chunkX - r; maxX = chunkX + 15 + r;
            minZ = chunkZ - r; maxZ = chunkZ + 15 + r;
            minY = level.m_141937_();
            maxY = level.m_151558_() - 1;
        }

        /**
         * The bounds are inclusive on all six sides.
         */
        boolean holds(BlockPos p) {
            return p.m_123341_() >= minX && p.m_123341_() <= maxX
                    && p.m_123343_() >= minZ && p.m_123343_() <= maxZ
                    && p.m_123342_() >= minY && p.m_123342_() <= maxY;
        }

        /** The laid grove whose walkways {@link #way} answers for. */
        Region keeping(HeavenGroveWorld.Laid grove) {
            this.laid = grove;
            return this;
        }

        /** Whether the grove has laid a walkway through this block. */
        boolean way(BlockPos p) {
            // Until keeping is called, no block counts as walkway.
            return laid != null && laid.way(p.m_123341_(), p.m_123342_(), p.m_123343_());
        }
    }

    /** The geometry of the stair spiral and the trunk, in offsets from the root. */
    public static final class Rules {
        private Rules() {}

        /** The square ring of stair cells around the trunk, in walking order. */
        public static int[][] ring() {
            // 8 * r cells walk the square once: 24 for r = 3. The runs start at (3, 0), go up z,
            // back along x at z = 3, down z at x = -3, up x at z = -3, and end at (3, -1). That is
            // one unit before the start, so the ring closes.
            int r = STAIR_RING;
            int[][] out = new int[8 * r][];
            int i = 0;
            for (int dz = 0; dz < r; dz++) {
                out[i++] = new int[]{r, dz};
            }
            for (int dx = r; dx > -r; dx--) {
                out[i++] = new int[]{dx, r};
            }
            for (int dz = r; dz > -r; dz--) {
                out[i++] = new int[]{-r, dz};
            }
            for (int dx = -r; dx < r; dx++) {
                out[i++] = new int[]{dx, -r};
            }
            for (int dz = -r; dz < 0; dz++) {
                out[i++] = new int[]{r, dz};
            }
            return out;
        }

        /** One step per block of rise: {dx, dy, dz, facing}, each facing the next step. */
        public static List<int[]> stairs(int rise) {
            int[][] ring = ring();
            List<int[]> out = new ArrayList<>();
            // Step y uses ring cell y modulo 24 and faces the next cell, so each step climbs one
            // block and moves one cell. A rise of 50 gives 51 steps, just over two laps. A lap
            // lifts 24 blocks, well clear of the three blocks of headroom.
            for (int y = 0; y <= rise; y++) {
                int[] here = ring[y % ring.length];
                int[] next = ring[(y + 1) % ring.length];
                out.add(new int[]{here[0], y, here[1], facing(next[0] - here[0], next[1] - here[1])});
            }
            return out;
        }

        /** The 2D direction value of a step: 0 south, 1 west, 2 north, 3 east. */
        public static int facing(int dx, int dz) {
            // Neighbouring ring cells differ by one unit on one axis, so only one test matches. A
            // zero offset falls through to 3.
            if (dz > 0) {
                return 0;
            }
            if (dx < 0) {
                return 1;
            }
            if (dz < 0) {
                return 2;
            }
            return 3;
        }

        /** The cells just outside the ring next to a step, corners included. */
        public static List<int[]> outside(int dx, int dz) {
            List<int[]> out = new ArrayList<>();
            int r = STAIR_RING;
            // A side cell gets one outside neighbour. A corner such as (3, 3) gets (4, 3), (3, 4)
            // and the diagonal (4, 4).
            if (Math.abs(dx) == r) {
                out.add(new int[]{dx + Integer.signum(dx), dz});
            }
            if (Math.abs(dz) == r) {
                out.add(new int[]{dx, dz + Integer.signum(dz)});
            }
            if (Math.abs(dx) == r && Math.abs(dz) == r) {
                out.add(new int[]{dx + Integer.signum(dx), dz + Integer.signum(dz)});
            }
            return out;
        }

        /**
         * The same limit as trunkCell: dx² + dz² ≤ TRUNK_RADIUS² + 1.
         */
        public static boolean trunk(int dx, int dz) {
            return dx * dx + dz * dz <= 5;
        }

        /**
         * Measured on the square, walk cells lie strictly inside half and rail cells exactly on
         * it, so no cell is both.
         */
        public static boolean walk(int dx, int dz, int half) {
            return Math.max(Math.abs(dx), Math.abs(dz)) < half && !trunk(dx, dz);
        }

        public static boolean rail(int dx, int dz, int half) {
            return Math.max(Math.abs(dx), Math.abs(dz)) == half;
        }
    }
}
