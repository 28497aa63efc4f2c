package com.teldavo.voidincursion.bridge;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Light bridges between bridge points. Placed points are remembered per world, paired through
 * {@link LightBridgePairs}, and a joined pair gets a deck laid along the way
 * {@link LightBridgeRules} works out between them; a broken pair has its deck lifted again.
 *
 * <p>The way's cells are computed off the server thread and then walked chunk by chunk under a
 * per-tick budget. Cells in chunks that are not loaded are not forced: the job waits until that
 * land loads. While laying, each cell is checked with {@link LightBridgeLand}, and a deck block
 * is only placed into air the land allows.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class LightBridges {
    static final String FEATURE = "Light bridges";

    static final String RECORD = "teldavo_void_incursion_light_bridges";

    private LightBridges() {
    }

    /** Prefix of the light bridge message keys. */
    private static final String KEY = "message.teldavo_void_incursion.light_bridge.";

    /*
     * Block changes made while laying and lifting decks: UPDATE_CLIENTS (2) | UPDATE_KNOWN_SHAPE (16),
     * so the change reaches players without running shape updates.
     */
    private static final int FLAGS = 18;

    /**
     * A joined pair: the two points, the way each faces, and whether its deck has been laid.
     */
    record Bridge(BlockPos a, Direction fa, BlockPos b, Direction fb, boolean laid) {
        boolean ends(BlockPos p) {
            return a.equals(p) || b.equals(p);
        }

        boolean same(Bridge o) {
            // This compares the two ends in order only. Facings and laid are ignored, so a laid
            // copy still matches its jobs.
            return a.equals(o.a) && b.equals(o.b);
        }

        /** The bridge point at the other end. */
        BlockPos other(BlockPos p) {
            return a.equals(p) ? b : a;
        }

        /**
         * The way the deck runs between the two points.
         */
        double[][] way() {
            return LightBridgeRules.way(
                    start(a, fa), new double[]{fa.m_122429_(), fa.m_122431_()},
                    start(b, fb), new double[]{fb.m_122429_(), fb.m_122431_()});
        }

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128356_("a", a.m_121878_());
            t.m_128405_("fa", fa.m_122416_());
            t.m_128356_("b", b.m_121878_());
            t.m_128405_("fb", fb.m_122416_());
            t.m_128379_("laid", laid);
            return t;
        }

        static Bridge load(CompoundTag t) {
            return new Bridge(
                    BlockPos.m_122022_(t.m_128454_("a")), Direction.m_122407_(t.m_128451_("fa")),
                    BlockPos.m_122022_(t.m_128454_("b")), Direction.m_122407_(t.m_128451_("fb")),
                    t.m_128471_("laid"));
        }
    }

    /**
     * Where a bridge point's deck begins.
     */
    static double[] start(BlockPos p, Direction f) {
        return LightBridgeRules.start(p.m_123341_(), p.m_123342_(), p.m_123343_(), f.m_122429_(), f.m_122431_());
    }

    // ===== The record: which points exist, which are wired, how they run =====

    /**
     * Everything a world remembers about its light bridges. {@code bridges} are the joined pairs,
     * and {@code lifts} are pairs whose deck is still being taken up.
     */
    public static final class Record extends SavedData {
        final Map<BlockPos, Direction> points = new LinkedHashMap<>();
        final List<Bridge> bridges = new ArrayList<>();
        final List<Bridge> lifts = new ArrayList<>();
        final Set<BlockPos> held = new HashSet<>();
        /** Points whose facing stays as placed when they are paired. */
        final Set<BlockPos> fixed = new HashSet<>();
        /** The owner recorded for each point. */
        final Map<BlockPos, UUID> owners = new HashMap<>();

        static Record load(CompoundTag tag) {
            Record r = new Record();
            // Type 10 selects a list of compound tags.
            ListTag points = tag.m_128437_("points", 10);
            for (int i = 0; i < points.size(); i++) {
                CompoundTag p = points.m_128728_(i);
                BlockPos at = BlockPos.m_122022_(p.m_128454_("pos"));
                r.points.put(at, Direction.m_122407_(p.m_128451_("facing")));
                // The owner is optional and is saved only for points that have one.
                if (p.m_128403_("owner")) {
                    r.owners.put(at, p.m_128342_("owner"));
                }
            }
            ListTag bridges = tag.m_128437_("bridges", 10);
            for (int i = 0; i < bridges.size(); i++) {
                r.bridges.add(Bridge.load(bridges.m_128728_(i)));
            }
            ListTag lifts = tag.m_128437_("lifts", 10);
            for (int i = 0; i < lifts.size(); i++) {
                r.lifts.add(Bridge.load(lifts.m_128728_(i)));
            }
            for (long p : tag.m_128467_("held")) {
                r.held.add(BlockPos.m_122022_(p));
            }
            for (long p : tag.m_128467_("fixed")) {
                r.fixed.add(BlockPos.m_122022_(p));
            }
            return r;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag points = new ListTag();
            for (Map.Entry<BlockPos, Direction> e : this.points.entrySet()) {
                CompoundTag p = new CompoundTag();
                p.m_128356_("pos", e.getKey().m_121878_());
                p.m_128405_("facing", e.getValue().m_122416_());
                UUID owner = owners.get(e.getKey());
                if (owner != null) {
                    p.m_128362_("owner", owner);
                }
                points.add(p);
            }
            tag.m_128365_("points", points);
            ListTag bridges = new ListTag();
            for (Bridge b : this.bridges) {
                bridges.add(b.save());
            }
            tag.m_128365_("bridges", bridges);
            ListTag lifts = new ListTag();
            for (Bridge b : this.lifts) {
                lifts.add(b.save());
            }
            tag.m_128365_("lifts", lifts);
            tag.m_128388_("held", held.stream().mapToLong(BlockPos::m_121878_).toArray());
            tag.m_128388_("fixed", fixed.stream().mapToLong(BlockPos::m_121878_).toArray());
            return tag;
        }

        /** The bridge that runs from this point, or null. */
        Bridge bridgeOf(BlockPos p) {
            for (Bridge b : bridges) {
                if (b.ends(p)) {
                    return b;
                }
            }
            return null;
        }

        boolean any() {
            return !bridges.isEmpty();
        }
    }

    static Record record(ServerLevel level) {
        return level.m_8895_().m_164861_(Record::load, Record::new, RECORD);
    }

    // ===== Wiring by hand =====

    /**
     * Whether light bridges take hold in this world.
     */
    public static boolean takesHold(Level level) {
        if (level == null) {
            return false;
        }
        boolean space = VoidSpaceWorlds.isSpace(level);
        SolarSystem.Body body = space ? null : VoidSpaceWorlds.bodyOf(level);
        return LightBridgePairs.Rules.takesHold(space,
                body != null && body.kind() == SolarSystem.Kind.MOON,
                LightBridgeSettings.everyWorld());
    }

    /** A point was placed: remember it, settle it, try to pair it, and tell about it. */
    static void placed(ServerLevel level, BlockPos pos, Direction facing) {
        Record r = record(level);
        r.points.put(pos, facing);
        r.m_77762_();
        LightBridgePairs.Placing by = LightBridgePairs.settle(level, r, pos);
        // The point is recorded and settled even where bridges do not take hold. Only the search
        // for a partner depends on the world and the setting.
        if (takesHold(level) && LightBridgeSettings.enabled()) {
            link(level, r, pos);
        }
        LightBridgePairs.tellPlaced(level, r, pos, by);
    }

    /** A point is gone: forget it, and lift the bridge that stood from it. */
    static void removed(ServerLevel level, BlockPos pos) {
        Record r = record(level);
        // An unknown position changes nothing, and the record is not marked dirty.
        if (r.points.remove(pos) == null) {
            return;
        }
        r.m_77762_();
        r.held.remove(pos);
        r.fixed.remove(pos);
        r.owners.remove(pos);
        Bridge b = r.bridgeOf(pos);
        if (b == null) {
            return;
        }
        r.bridges.remove(b);
        // The pending lay is cancelled before the lift is queued. Otherwise a lay still in the
        // queue could put deck back down behind the lift. The lift also goes into the record so it
        // survives a save.
        cancel(level, b);
        r.lifts.add(b);
        queue(level, b, false);
        BlockPos other = b.other(pos);
        light(level, other, false);
        LightBridgeLanes.changed(level);
        // The far end is alone now; let it look for a new partner.
        if (takesHold(level) && LightBridgeSettings.enabled()) {
            link(level, r, other);
        }
    }

    /**
     * Look for a partner for this point.
     */
    private static void link(ServerLevel level, Record r, BlockPos p) {
        LightBridgePairs.seek(level, r, p);
    }

    /**
     * Join two unpaired points if the way between them is within {@code reach}.
     */
    static boolean join(ServerLevel level, Record r, BlockPos p, BlockPos q, int reach) {
        Direction fp = r.points.get(p);
        Direction fq = r.points.get(q);
        if (fp == null || fq == null || p.equals(q) || r.bridgeOf(p) != null
                || r.bridgeOf(q) != null) {
            return false;
        }
        // Each point turns toward the other unless its facing is fixed.
        Direction tp = facing(r, p, fp, q);
        Direction tq = facing(r, q, fq, p);
        // Reach is checked with the turned facings. The new facings are stored only if the join
        // succeeds.
        if (!LightBridgeRules.joins(start(p, tp), start(q, tq), reach)) {
            return false;
        }
        r.points.put(p, tp);
        r.points.put(q, tq);
        // A joined point is no longer held.
        r.held.remove(p);
        r.held.remove(q);
        Bridge bridge = new Bridge(p, tp, q, tq, false);
        r.bridges.add(bridge);
        r.m_77762_();
        queue(level, bridge, true);
        show(level, p, tp, true);
        show(level, q, tq, true);
        LightBridgeLanes.changed(level);
        return true;
    }

    /**
     * The face a point turns to toward its partner, unless its facing is fixed.
     */
    static Direction facing(Record r, BlockPos p, Direction f, BlockPos other) {
        int[] t = LightBridgePairs.Rules.facing(!r.fixed.contains(p), f.m_122429_(), f.m_122431_(),
                other.m_123341_() - p.m_123341_(), other.m_123343_() - p.m_123343_());
        // When the rules give a delta that is not a direction, the point keeps its old facing.
        Direction d = Direction.m_122378_(t[0], 0, t[1]);
        return d != null ? d : f;
    }

    /**
     * Unpair a point: its bridge is lifted and both ends go dark.
     */
    static void unpair(ServerLevel level, Record r, BlockPos pos) {
        Bridge b = r.bridgeOf(pos);
        if (b == null) {
            return;
        }
        r.bridges.remove(b);
        r.m_77762_();
        cancel(level, b);
        r.lifts.add(b);
        queue(level, b, false);
        light(level, pos, false);
        BlockPos other = b.other(pos);
        light(level, other, false);
        LightBridgeLanes.changed(level);
        // The far end may pair again elsewhere.
        if (takesHold(level) && LightBridgeSettings.enabled()) {
            link(level, r, other);
        }
    }

    /**
     * Whether a point still stands at this position; unloaded land counts as yes.
     */
    static boolean stillThere(ServerLevel level, BlockPos q) {
        // A point in unloaded land is treated as present, so it is not forgotten just because its
        // chunk is away.
        if (!level.m_46749_(q)) {
            return true;
        }
        return level.m_8055_(q).m_60734_() instanceof LightBridgePointBlock;
    }

    /**
     * Light or darken a point, if it is loaded and still there.
     */
    private static void light(ServerLevel level, BlockPos p, boolean on) {
        // Nothing is done in unloaded land. The look is set again by landLoaded when the chunk
        // comes up.
        if (!level.m_46749_(p)) {
            return;
        }
        BlockState s = level.m_8055_(p);
        if (s.m_60734_() instanceof LightBridgePointBlock
                && s.m_61143_(LightBridgePointBlock.LIT) != on) {
            level.m_7731_(p, s.m_61124_(LightBridgePointBlock.LIT, on), 3);
        }
    }

    /**
     * Set a loaded point's facing and light.
     */
    private static void show(ServerLevel level, BlockPos p, Direction facing, boolean on) {
        if (!level.m_46749_(p)) {
            return;
        }
        BlockState s = level.m_8055_(p);
        if (!(s.m_60734_() instanceof LightBridgePointBlock)) {
            return;
        }
        BlockState now = s.m_61124_(LightBridgePointBlock.f_54117_, facing)
                .m_61124_(LightBridgePointBlock.LIT, on);
        // The block is written only when facing or light actually changes.
        if (now != s) {
            level.m_7731_(p, now, 3);
        }
    }

    /**
     * What a player is told about the point at this position.
     */
    static Component told(ServerLevel level, BlockPos pos) {
        if (!takesHold(level)) {
            return Component.m_237115_(KEY + "not_here");
        }
        if (!LightBridgeSettings.enabled()) {
            return Component.m_237115_(KEY + "off");
        }
        Record r = record(level);
        Bridge b = r.bridgeOf(pos);
        if (b == null) {
            if (r.held.contains(pos)) {
                return Component.m_237115_(KEY + "is_held");
            }
            int search = LightBridgePairs.searchReach();
            return search > 0
                    ? Component.m_237110_(KEY + "waits", search)
                    : Component.m_237115_(KEY + "by_hand");
        }
        BlockPos o = b.other(pos);
        // The straight-line distance is rounded to whole blocks. For example, ends 3 apart in x
        // and 4 in z give sqrt(25) = 5.
        int far = (int) Math.round(Math.sqrt(pos.m_123331_(o)));
        return Component.m_237110_(KEY + "runs", far,
                Component.m_237115_(KEY + "way." + compass(o.m_123341_() - pos.m_123341_(), o.m_123343_() - pos.m_123343_())));
    }

    /**
     * The compass word for a direction on the ground.
     */
    static String compass(double dx, double dz) {
        String[] words = {"south", "south_west", "west", "north_west",
                "north", "north_east", "east", "south_east"};
        // The angle is 0 toward +z (south) and 90 toward -x (west). Each word covers 45 degrees.
        // For example, dx 3 and dz 3 give -45, which rounds to -1 and wraps with floorMod to 7,
        // "south_east".
        double turn = Math.toDegrees(Math.atan2(-dx, dz));
        int i = (int) Math.floorMod(Math.round(turn / 45), 8);
        return words[i];
    }

    // ===== The job: the way, walked a step at a time =====

    /**
     * One way being laid or lifted. {@code cells} arrive from a background task; {@code round} walks them.
     */
    private static final class Job {
        final Bridge bridge;
        final boolean lay;
        final CompletableFuture<Map<Long, List<int[]>>> cells;
        final Set<Long> only;
        LightBridgeRules.Round round;
        /**
         * Which land the deck may be laid on, for this pass.
         */
        LightBridgeLand land;
        /**
         * The first land that kept the deck out.
         */
        LightBridgePairs.Rules.Land heldLand;
        BlockPos heldAt;
        /**
         * Whether the hold-up has already been told.
         */
        boolean told;

        /**
         * A bridge laying or being taken back: the whole way, every chunk.
         */
        Job(Bridge bridge, boolean lay) {
            this.bridge = bridge;
            this.lay = lay;
            double[][] way = bridge.way();
            cells = CompletableFuture.supplyAsync(() ->
                    LightBridgeRules.byChunk(LightBridgeRules.cells(way)), Util.m_183991_());
            // A null set means every chunk of the way.
            only = null;
        }

        /**
         * The same job again, for the chunks it did not finish.
         */
        private Job(Job before) {
            bridge = before.bridge;
            lay = before.lay;
            cells = before.cells;
            // Only the chunks the last pass left unfinished are walked again. A copy is taken so
            // later changes to the old round cannot reach this job.
            only = Set.copyOf(before.round.unfinished());
            // A hold-up that was found in an earlier pass counts as told, so the same bridge
            // reports its held land at most once across all its passes.
            told = before.told || before.heldLand != null;
        }

        /**
         * A new job for what is left.
         */
        Job again() {
            return new Job(this);
        }

        /**
         * Whether it waits on any of these chunks.
         */
        boolean waitsOn(Set<Long> chunks) {
            // A job with no chunk set covers the whole way, so any loaded chunk counts.
            if (only == null) {
                return true;
            }
            for (Long k : only) {
                if (chunks.contains(k)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Each world has its own queue, taken from the head on the server tick.
     */
    private static final Map<ResourceKey<Level>, Deque<Job>> JOBS = new ConcurrentHashMap<>();

    /**
     * Jobs set aside until land they need loads.
     */
    private static final Map<ResourceKey<Level>, List<Job>> WAITING = new ConcurrentHashMap<>();

    /**
     * Chunks that came up and have not been offered to their works yet.
     */
    private static final Map<ResourceKey<Level>, Set<Long>> LOADED = new ConcurrentHashMap<>();

    /**
     * Worlds whose unfinished jobs have been queued again this session.
     */
    private static final Set<ResourceKey<Level>> RESUMED = ConcurrentHashMap.newKeySet();

    private static void queue(ServerLevel level, Bridge b, boolean lay) {
        JOBS.computeIfAbsent(level.m_46472_(), k -> new ArrayDeque<>()).add(new Job(b, lay));
    }

    private static void cancel(ServerLevel level, Bridge b) {
        Deque<Job> jobs = JOBS.get(level.m_46472_());
        if (jobs != null) {
            // Only lay jobs are dropped. A lift that is already queued or waiting for the same
            // pair keeps running, so a deck that was half taken up is still cleared.
            jobs.removeIf(j -> j.lay && j.bridge.same(b));
        }
        List<Job> waiting = WAITING.get(level.m_46472_());
        if (waiting != null) {
            waiting.removeIf(j -> j.lay && j.bridge.same(b));
        }
    }

    @SubscribeEvent
    public static void onLightBridgesTick(TickEvent.LevelTickEvent event) {
        // Work runs once per tick, at the end, and only for server worlds.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        FailSoft.run(FEATURE, "laying and lifting light bridges", () -> work(level));
    }

    /**
     * A chunk has loaded: note it for the jobs waiting on it.
     */
    @SubscribeEvent
    public static void onLightBridgeLandLoaded(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        FailSoft.run(FEATURE, "noting land loaded for the bridges that wait on it", () -> {
            Record r = record(level);
            // Worlds with no points and no lifts have nothing waiting, so their chunk loads are
            // not noted.
            if (r.points.isEmpty() && r.lifts.isEmpty()) {
                return;
            }
            LOADED.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet())
                    .add(chunk.m_7697_().m_45588_());
        });
    }

    private static void work(ServerLevel level) {
        ResourceKey<Level> key = level.m_46472_();
        // add is true only on the first tick for this world since it was loaded, so the saved work
        // is requeued once per session.
        if (RESUMED.add(key)) {
            resume(level);
        }
        // The noted set is taken out whole. Chunks that load after this go into a fresh set for
        // the next tick.
        Set<Long> loaded = LOADED.remove(key);
        if (loaded != null && !loaded.isEmpty()) {
            landLoaded(level, loaded);
        }
        Deque<Job> jobs = JOBS.get(key);
        if (jobs == null || jobs.isEmpty()) {
            return;
        }
        int budget = LightBridgeSettings.deckPerTick();
        BlockState lift = Blocks.f_50016_.m_49966_();
        // One mutable position is reused for every cell in this tick.
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        while (budget > 0 && !jobs.isEmpty()) {
            Job job = jobs.peek();
            // A head job whose cells are still being computed stops the whole queue for this tick.
            // Later jobs never overtake it, so laying and lifting keep their order.
            if (!job.cells.isDone()) {
                return;
            }
            if (job.round == null) {
                job.round = new LightBridgeRules.Round(job.cells.join(), job.only);
                if (job.lay) {
                    // The land is read once per pass, on the server thread.
                    Record r = record(level);
                    // The land is looked up once per Job. A retry from again() starts with no
                    // round and no land, so each pass reads the owners afresh.
                    job.land = LightBridgeLand.of(level,
                            r.owners.get(job.bridge.a()), r.owners.get(job.bridge.b()));
                }
            }
            // step reports how much of the budget it used. The remaining budget is passed on as
            // its limit, so a tick never places more than deckPerTick blocks.
            budget -= job.round.step(k -> level.m_7232_(LightBridgeRules.chunkX(k),
                            LightBridgeRules.chunkZ(k)),
                    c -> {
                        at.m_122178_(c[0], c[1], c[2]);
                        // A cell outside the build height counts as handled and is skipped.
                        if (level.m_151570_(at)) {
                            return true;
                        }
                        BlockState here = level.m_8055_(at);
                        if (job.lay) {
                            // Only air gets a deck; land that is not free holds the cell back.
                            if (!here.m_60795_()) {
                                return true;
                            }
                            LightBridgePairs.Rules.Land land = job.land.ask(at);
                            if (land != LightBridgePairs.Rules.Land.FREE) {
                                if (job.heldLand == null) {
                                    job.heldLand = land;
                                    // The reused mutable position is copied. Without the copy, the
                                    // stored hold-up spot would drift as the walk goes on.
                                    job.heldAt = at.m_7949_();
                                }
                                return false;
                            }
                            level.m_7731_(at, deck(c), FLAGS);
                        } else if (here.m_60734_() instanceof LightBridgeBlock) {
                            level.m_7731_(at, lift, FLAGS);
                        }
                        return true;
                    }, budget);
            // An unfinished round stays at the head of the queue and goes on next tick.
            if (!job.round.done()) {
                return;
            }
            jobs.poll();
            finished(level, job);
        }
    }

    /**
     * How a finished round settles: a laid bridge's points are shown, a hold-up is told once,
     * unfinished chunks are queued again or wait for their land, and the record marks a way
     * laid or lifted once it is complete.
     */
    private static void finished(ServerLevel level, Job job) {
        Record r = record(level);
        if (job.lay) {
            Bridge laid = r.bridgeOf(job.bridge.a());
            // The bridge may have been unpaired or replaced while it was being laid. Points are
            // shown and the hold-up told only if the same pair is still joined.
            if (laid != null && laid.same(job.bridge)) {
                show(level, laid.a(), laid.fa(), true);
                show(level, laid.b(), laid.fb(), true);
                if (!job.told) {
                    LightBridgePairs.tellHeld(level, r, laid, job.heldLand, job.heldAt);
                }
            }
        }
        // A round with chunks left over requeues the rest and returns early. The bridge is marked
        // laid, or the lift dropped, only once every chunk is done. That way a restart resumes the
        // unfinished work.
        if (!job.round.unfinished().isEmpty()) {
            Job again = job.again();
            // Go again at once if a chunk it waits on is already loaded; otherwise wait for one to load.
            boolean loadedNow = false;
            for (Long l : job.round.waiting()) {
                long k = l;
                if (level.m_7232_(LightBridgeRules.chunkX(k), LightBridgeRules.chunkZ(k))) {
                    loadedNow = true;
                    break;
                }
            }
            // A chunk that is already loaded would never fire a load event again, so the job goes
            // straight back to the queue instead of waiting.
            if (loadedNow) {
                JOBS.computeIfAbsent(level.m_46472_(), k -> new ArrayDeque<>()).add(again);
            } else {
                WAITING.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>()).add(again);
            }
            return;
        }
        if (job.lay) {
            for (int i = 0; i < r.bridges.size(); i++) {
                Bridge b = r.bridges.get(i);
                if (b.same(job.bridge)) {
                    // Bridge is immutable, so the record entry is replaced with a copy that has
                    // laid set. same() still matches it because it compares only the two ends.
                    r.bridges.set(i, new Bridge(b.a(), b.fa(), b.b(), b.fb(), true));
                }
            }
        } else {
            r.lifts.removeIf(b -> b.same(job.bridge));
        }
        r.m_77762_();
    }

    /**
     * Land loaded: waiting jobs that need it go on, lifts at the front of the queue and lays at
     * the back, and points in that land show what the rules give them.
     */
    private static void landLoaded(ServerLevel level, Set<Long> loaded) {
        List<Job> waiting = WAITING.get(level.m_46472_());
        if (waiting != null && !waiting.isEmpty()) {
            List<Job> lifts = new ArrayList<>();
            List<Job> lays = new ArrayList<>();
            Iterator<Job> it = waiting.iterator();
            while (it.hasNext()) {
                Job j = it.next();
                if (!j.waitsOn(loaded)) {
                    continue;
                }
                it.remove();
                (j.lay ? lays : lifts).add(j);
            }
            Deque<Job> jobs = JOBS.computeIfAbsent(level.m_46472_(), k -> new ArrayDeque<>());
            // Adding to the front in reverse keeps the lifts in their waiting order ahead of every
            // queued lay.
            for (int i = lifts.size() - 1; i >= 0; i--) {
                jobs.addFirst(lifts.get(i));
            }
            jobs.addAll(lays);
        }
        // Points in the loaded land take the light the rules give them, if any.
        Record r = record(level);
        for (Map.Entry<BlockPos, Direction> e : r.points.entrySet()) {
            BlockPos p = e.getKey();
            if (!loaded.contains(
                    LightBridgeRules.chunk(p.m_123341_(), p.m_123343_()))) {
                continue;
            }
            // A null result leaves the point's look unchanged.
            Boolean lit = LightBridgeRules.lookOnLoad(r.bridgeOf(p) != null);
            if (lit != null) {
                show(level, p, e.getValue(), lit);
            }
        }
    }

    /**
     * The deck block for a cell: its layer clamped to 1..16, and its lane.
     */
    static BlockState deck(int[] c) {
        // The layer is clamped. For example, a layer of 0 becomes 1 and a layer of 20 becomes 16.
        return ((Block) LightBridgeBlocks.DECK.get()).m_49966_()
                .m_61124_(LightBridgeBlock.LAYER, Math.max(1, Math.min(16, c[3])))
                .m_61124_(LightBridgeBlock.LANE, LightBridgeBlock.Lane.of(c[4]));
    }

    /**
     * Queue again whatever a server left unfinished: lifts first, then bridges not yet laid.
     */
    private static void resume(ServerLevel level) {
        Record r = record(level);
        Set<String> queued = new HashSet<>();
        for (Bridge b : r.lifts) {
            // The key joins the two end positions, so a pair listed more than once is queued once.
            // Lifts are queued before lays.
            if (queued.add("lift" + b.a() + b.b())) {
                queue(level, b, false);
            }
        }
        for (Bridge b : r.bridges) {
            if (!b.laid() && queued.add("lay" + b.a() + b.b())) {
                queue(level, b, true);
            }
        }
    }

    @SubscribeEvent
    public static void onLightBridgesUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        FailSoft.run(FEATURE, "letting a closed world's bridges wait", () -> {
            // Only the in-memory work is dropped. The record still holds the bridges not yet laid
            // and the lifts, and resume() requeues them when the world ticks again.
            JOBS.remove(level.m_46472_());
            WAITING.remove(level.m_46472_());
            LOADED.remove(level.m_46472_());
            RESUMED.remove(level.m_46472_());
        });
    }

    @SubscribeEvent
    public static void onLightBridgesStopped(ServerStoppedEvent event) {
        FailSoft.run(FEATURE, "letting every bridge wait for the next game", () -> {
            JOBS.clear();
            WAITING.clear();
            LOADED.clear();
            RESUMED.clear();
        });
    }

    // ===== Standing on the deck =====

    /**
     * Whether something at this height is held by a light-bridge deck found up to ten blocks below.
     */
    public static boolean holds(Level level, double x, double y, double z) {
        if (level == null) {
            return false;
        }
        // On the server, a world with no bridges answers at once. Elsewhere the column is always
        // scanned.
        if (level instanceof ServerLevel server && !record(server).any()) {
            return false;
        }
        int bx = (int) Math.floor(x);
        int by = (int) Math.floor(y);
        int bz = (int) Math.floor(z);
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // This checks the block at the given height and up to ten below, eleven blocks in all. The
        // first deck found decides.
        for (int k = 0; k <= 10; k++) {
            at.m_122178_(bx, by - k, bz);
            BlockState s = level.m_8055_(at);
            if (s.m_60734_() instanceof LightBridgeBlock) {
                return LightBridgeRules.holds(y, LightBridgeBlock.top(at, s));
            }
        }
        return false;
    }
}
