package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

/**
 * The keel of a ship being built, placed by {@link ShipKeelBlock}.
 *
 * Each tick the keel looks its hull over to find the lowest layer still to build, and lays
 * blocks from a chest beside it into that layer. Once every cell is built and the keel is
 * used, the hull is cleared cell by cell and the ship entity rises in its place.
 */
public class ShipKeelBlockEntity extends BlockEntity {

    static final String FEATURE = "Ship blueprints";

    /** A hull: the body's cells plus each cell's position once turned to the heading, its
     *  layers, the keel cell and the bounds of the placed positions. */
    public record Hull(List<ShipBlueprintRules.Cell> cells, int[][] placed, int[][] layers,
                       ShipBlueprintRules.Cell keel, int[] keelAt, int[] least, int[] most) {}

    /** Hulls by kind and heading, computed once: a hull is thousands of positions and the keel asks for its own every tick. */
    private static final Map<String, Hull> HULLS = new ConcurrentHashMap<>();

    public static Hull hull(ShipFleet.Kind kind, int heading) {
        // One hull per kind id and heading, shared by every keel, so its arrays must never be
        // written to. computeIfAbsent runs the builder once per key.
        return HULLS.computeIfAbsent(kind.id + "@" + heading,
                k -> {
                    var cells = ShipBlueprintRules.body(ShipShape.of(kind));
                    var placed = new int[cells.size()][];
                    // Starting at the extremes lets the first cell set both bounds.
                    var least = new int[] {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
                    var most = new int[] {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
                    for (int i = 0; i < cells.size(); i++) {
                        placed[i] = ShipBlueprintRules.placed(cells.get(i), heading);
                        for (int k2 = 0; k2 < 3; k2++) {
                            least[k2] = Math.min(least[k2], placed[i][k2]);
                            most[k2] = Math.max(most[k2], placed[i][k2]);
                        }
                    }
                    var keel = ShipBlueprintRules.keel(cells);
                    return new Hull(List.copyOf(cells), placed, ShipBlueprintRules.layers(cells),
                            keel, ShipBlueprintRules.placed(keel, heading), least, most);
                });
    }

    /** A cell counts as built when it holds a block that can't be replaced and has no block entity. */
    public static boolean fills(BlockState state) {
        return !state.m_247087_() && !state.m_155947_();
    }

    /** A block with a block entity that can't be replaced: it stays where it is, and the keel
     *  neither counts it as built nor lays over it. */
    public static boolean keeps(BlockState state) {
        return state.m_155947_() && !state.m_247087_();
    }

    /** Running counts of the current look-over: gaps per layer, built and kept cells. */
    private int[] gaps = new int[0];
    private int passBuilt, passKept;

    /** Next cell to look at: a hull is looked over a slice at a time. */
    private int cursor;
    /** Position within the current layer while laying from the chest, and cells looked at since the last one laid. */
    private int layCursor, layLooked;

    /** Next cell to clear while waking. */
    private int wakeCursor;
    /** True once the ship has risen. */
    private boolean risen;
    /** Whether creative raising is allowed, as synced from the server. */
    private boolean raiseAllowed = true;
    /** Game time of the last update sent to clients. */
    private long toldAt = Long.MIN_VALUE;

    public ShipKeelBlockEntity(BlockPos pos, BlockState state) {
        super(ShipBlueprints.KEEL_ENTITY.get(), pos, state);
    }

    // ---- The blueprint ---------------------------------------------------

    /** Lays the blueprint: the ship kind, its look, its heading and who built it. */
    public void lay(ShipFleet.Kind kind, int look, int heading, @Nullable UUID builder) {
        this.kind = kind;
        this.look = look;
        this.heading = heading;
        this.builder = builder;
        // Building starts from the bottom layer; the first pass corrects the layer and counts.
        layer = 0;
        // Every look-over counts the keel's own cell as built.
        built = 1; // the keel itself is the first.
        kept = 0;
        restart();
        m_6596_();
        tell(true);
    }

    @Nullable private ShipFleet.Kind kind;
    private int look, heading;
    @Nullable private UUID builder;

    /** The layer being built on, or -1 once there is none left. */
    private int layer;
    /** Cells built, and cells held by blocks that stay. */
    private int built, kept;
    /** Set once the hull is complete: the cells are cleared before the ship rises. */
    private boolean waking;

    @Nullable public ShipFleet.Kind kind() { return kind; }
    public int look() { return look; }
    public int heading() { return heading; }
    public int layer() { return layer; }
    public int built() { return built; }
    public int keptCells() { return kept; }
    public boolean waking() { return waking; }
    /** True once the ship has risen: the keel stops building. */
    public boolean risen() { return risen; }
    /** Whether creative raising is allowed, as last synced from the server. */
    public boolean raiseAllowed() { return raiseAllowed; }

    /** The hull being built at this keel's heading, or null before a blueprint is laid. */
    @Nullable
    public Hull hull() {
        return kind == null ? null : hull(kind, heading);
    }

    /** The world position the hull's placed positions count from. */
    public int[] origin() {
        var h = hull();
        if (h == null) return new int[] {f_58858_.m_123341_(), f_58858_.m_123342_(), f_58858_.m_123343_()};
        // The keel cell is placed at keelAt, so the origin is the keel minus that. With the keel
        // at (100, 64, -20) and keelAt (3, 0, 5), the origin is (97, 64, -25). A cell placed at
        // (0, 2, 0) then stands at (97, 66, -25).
        return new int[] {f_58858_.m_123341_() - h.keelAt()[0],
                f_58858_.m_123342_() - h.keelAt()[1],
                f_58858_.m_123343_() - h.keelAt()[2]};
    }

    /** One cell, where it stands. */
    public BlockPos cell(int index) {
        var o = origin();
        // Needs a laid blueprint: with no kind, hull() is null.
        var p = hull().placed()[index];
        return new BlockPos(o[0] + p[0], o[1] + p[1], o[2] + p[2]);
    }

    // ---- Is there room -----------------------------------------------------

    /** Whether a hull fits at a keel position, and if not, why: it must lie within the world's
     *  height, in loaded chunks, and every cell must be replaceable. */
    public record Room(boolean clear, Component why) {}

    public static Room room(Level level, BlockPos keel, ShipFleet.Kind kind, int heading) {
        var h = hull(kind, heading);
        var o = new int[] {keel.m_123341_() - h.keelAt()[0],
                keel.m_123342_() - h.keelAt()[1],
                keel.m_123343_() - h.keelAt()[2]};
        var key = "message.teldavo_void_incursion.keel.";
        // The lowest cell may sit at the world's floor, but the highest must lie below the build
        // height, which is exclusive.
        if (o[1] + h.least()[1] < level.m_141937_() || o[1] + h.most()[1] >= level.m_151558_())
            return new Room(false, Component.m_237115_(key + "world_edge"));
        int blocked = 0;
        BlockPos first = null;
        for (int i = 0; i < h.cells().size(); i++) {
            var p = h.placed()[i];
            var at = new BlockPos(o[0] + p[0], o[1] + p[1], o[2] + p[2]);
            // An unloaded cell refuses the whole hull at once, even when blocked cells were found
            // before it.
            if (!level.m_46749_(at))
                return new Room(false, Component.m_237115_(key + "unloaded"));
            if (!level.m_8055_(at).m_247087_()) {
                blocked++;
                if (first == null) first = at;
            }
        }
        // The count and the first blocked cell tell the player how much is in the way and where to
        // start clearing.
        if (blocked > 0)
            return new Room(false, Component.m_237110_(key + "no_room",
                    String.format("%,d", blocked), first.m_123341_(), first.m_123342_(), first.m_123343_()));
        return new Room(true, Component.m_237119_());
    }

    // ---- Building ---------------------------------------------------------

    public static void serverTick(Level level, BlockPos pos, BlockState state, ShipKeelBlockEntity keel) {
        if (level instanceof ServerLevel server)
            FailSoft.run(FEATURE, "building a ship from its keel", () -> keel.tick(server));
    }

    private void tick(ServerLevel level) {
        var h = hull();
        if (h == null || risen) return;
        // The wake cursor is saved, so clearing resumes where it stopped after a reload.
        if (waking) { // finish clearing the hull, even after a reload
            wake(level, h);
            return;
        }
        // Look the hull over (1,000 cells a tick) to find the lowest layer still to build.
        lookOver(level, h);

        // Lay blocks from a chest beside the keel into that layer.
        if (layer >= 0)
            layFromChest(level, h);
    }

    /** Drops whatever has been looked at so far. */
    private void restart() {
        var h = hull();
        cursor = 0;
        gaps = new int[h == null ? 0 : h.layers().length];
        passBuilt = 0;
        passKept = 0;
        layCursor = 0;
        layLooked = 0;
    }

    /** Looks up to 1,000 cells over and updates the counts when a pass is through. */
    private void lookOver(ServerLevel level, Hull h) {
        // The gap counts are sized to the hull's layers; a different length means the kind or
        // heading changed since counting began.
        if (gaps.length != h.layers().length) restart(); // the hull changed: counted anew.
        int n = h.cells().size();
        int end = Math.min(n, cursor + 1_000);
        for (int i = cursor; i < end; i++) {
            var at = cell(i);
            // The keel holds a block entity, so fills() would reject it; it is counted as built by
            // position instead, matching built = 1 in lay().
            if (at.equals(f_58858_)) { passBuilt++; continue; } // the keel is the first.
            // An unloaded cell is neither built nor kept; it counts as a gap, so the layer can't
            // be passed while part of the hull is out of reach.
            var state = level.m_46749_(at) ? level.m_8055_(at) : null; // unloaded cells count as gaps.
            if (state != null && fills(state)) passBuilt++;
            else {
                if (state != null && keeps(state)) passKept++;
                gaps[ShipBlueprintRules.layerOf(h.layers(), i)]++;
            }
        }
        cursor = end;
        // A pass spans several ticks, so its counts can mix world states from different ticks. On
        // a 3,500-cell hull a pass takes 4 ticks.
        if (cursor < n) return; // the rest on the following ticks.

        // Pass complete: the lowest layer with gaps is the one to build on.
        int lowest = -1;
        for (int l = 0; l < gaps.length; l++)
            if (gaps[l] > 0) { lowest = l; break; }
        // Marking dirty and syncing only on change keeps a finished or stalled hull from being
        // saved and sent after every pass.
        boolean changed = lowest != layer || passBuilt != built || passKept != kept;
        layer = lowest;
        built = passBuilt;
        kept = passKept;
        cursor = 0;
        Arrays.fill(gaps, 0);
        passBuilt = 0;
        passKept = 0;
        if (changed) {
            m_6596_();
            tell(false);
        }
    }

    /** Cells looked at, and blocks laid, per tick at most. */
    private static final int BATCH = 400;
    private static final int LAID = 20;

    /** Lays blocks taken from a chest beside the keel into the current layer, moving on to
     *  the next layer once this one is looked over without a block laid. */
    private void layFromChest(ServerLevel level, Hull h) {
        var chest = chestBeside(level);
        if (chest == null) return; // no chest beside the keel: nothing to lay.
        // The layer comes from the saved tag as well, so it is bounded before use.
        if (layer >= h.layers().length) return;

        var range = h.layers()[layer];
        int laid = 0;
        for (int looked = 0; looked < BATCH && laid < LAID; looked++) {
            // layLooked counts cells looked at since the last block laid, so reaching the layer's
            // cell count means one full turn of the layer laid nothing. The keel then moves up a
            // layer even if gaps remain, held by kept blocks or by cells no block in the chest can
            // stand in. The next full look-over sets the layer back to the lowest with gaps.
            if (layLooked >= range[1]) { // the layer is looked over: on to the next.
                if (layer + 1 >= h.layers().length) return; // no layer left.
                layer++;
                range = h.layers()[layer];
                layCursor = 0;
                layLooked = 0;
                tell(false);
                continue;
            }
            // A layer is a run of cell indices: range[0] is its first index and range[1] its
            // count. layCursor wraps within the run, so each turn starts where the last tick
            // stopped.
            int index = range[0] + Math.floorMod(layCursor, range[1]);
            layCursor = (layCursor + 1) % range[1];
            layLooked++;
            var at = cell(index);
            // The keel cell, unloaded cells and cells whose block can't be replaced are passed
            // over. Each still counts toward the turn of the layer.
            if (at.equals(f_58858_) || !level.m_46749_(at) || !level.m_8055_(at).m_247087_()) continue;

            var state = takeBlockFor(level, at, chest);
            // The tick ends as soon as no slot gives a block for this cell.
            if (state == null) return; // nothing usable in the chest.
            // Flag 3 updates neighbours and sends the block to clients.
            level.m_7731_(at, state, 3);
            laid++;
            // Laying resets the count, so a layer is turned over again until a whole turn lays
            // nothing.
            layLooked = 0; // a block was laid: look the layer over again.
        }
        if (laid > 0) {
            // One sound a tick however many blocks were laid, pitched between 0.9 and 1.1.
            level.m_5594_(null, f_58858_, SoundEvents.f_12635_, SoundSource.BLOCKS,
                    0.5f, 0.9f + level.f_46441_.m_188501_() * 0.2f);
            m_6596_();
        }
    }

    /** An item handler on a block entity beside the keel, reached from the face toward the keel. */
    @Nullable
    private IItemHandler chestBeside(ServerLevel level) {
        // Sides are tried in Direction order; the first handler found is the only chest used.
        for (var side : Direction.values()) {
            var next = level.m_7702_(f_58858_.m_121945_(side));
            if (next == null || next == this) continue;
            // The capability is asked for on the neighbour's face that looks toward the keel.
            var items = next.getCapability(ForgeCapabilities.ITEM_HANDLER, side.m_122424_()).orElse(null);
            if (items != null) return items;
        }
        return null;
    }

    /** Takes one block for this cell out of the chest: one that counts as built and can stand here. */
    @Nullable
    private static BlockState takeBlockFor(ServerLevel level, BlockPos at, IItemHandler chest) {
        for (int slot = 0; slot < chest.getSlots(); slot++) {
            var stack = chest.getStackInSlot(slot);
            if (stack.m_41619_() || !(stack.m_41720_() instanceof BlockItem item)) continue;
            var block = item.m_40614_();
            // A gravity block would fall out at the first tick, and the keel block is no building material.
            if (block instanceof FallingBlock || block instanceof ShipKeelBlock) continue;
            var state = block.m_49966_();
            // Only a block's default state is tried. It must count as built and be able to survive
            // at this cell, or it would be laid and never counted.
            if (!fills(state) || !state.m_60710_(level, at)) continue;
            // A slot that yields nothing, though it holds the item, is passed for the next.
            if (!chest.extractItem(slot, 1, false).m_41619_()) return state;
        }
        return null;
    }

    /** Using the keel: reports progress and the next step, or starts waking once every cell is built. */
    public void used(ServerLevel level, Player player) {
        var h = hull();
        if (h == null) return;
        var key = "message.teldavo_void_incursion.keel.";
        if (waking || risen) { // already waking or risen.
            player.m_5661_(Component.m_237115_(key + "waking"), true);
            return;
        }
        // Count the cells not yet built, and those held by blocks that stay.
        int missing = 0, keptNow = 0, firstGap = -1;
        // Counted from the world at the moment of use rather than from the running counts, which
        // may be up to a pass behind.
        for (int i = 0; i < h.cells().size(); i++) {
            var at = cell(i);
            if (at.equals(f_58858_)) continue;
            var state = level.m_46749_(at) ? level.m_8055_(at) : null;
            if (state == null || !fills(state)) {
                missing++;
                if (firstGap < 0) firstGap = i;
                if (state != null && keeps(state)) keptNow++;
            }
        }
        if (missing > 0) {
            int total = h.cells().size();
            // Layers are shown from 1. The built count includes the keel, which is never missing.
            int showLayer = ShipBlueprintRules.layerOf(h.layers(), firstGap);
            player.m_5661_(Component.m_237110_(key + "progress",
                    showLayer + 1, h.layers().length, String.format("%,d", total - missing), String.format("%,d", total)), true);
            if (keptNow > 0)
                player.m_213846_(Component.m_237110_(key + "kept", String.format("%,d", keptNow)));
            boolean clear = ShipKeelGuide.next(false, showLayer, total - missing, total, keptNow)
                    == ShipKeelGuide.Step.CLEAR;
            player.m_213846_(clear ? Component.m_237115_(key + "step_clear")
                    : Component.m_237110_(key + "step_fill", 20));
            if (ShipCreativeRaise.Rules.raises(player.m_150110_().f_35937_,
                    ShipCreativeRaise.creativeRaise()))
                player.m_213846_(Component.m_237115_(key + "next_creative"));
            return;
        }
        waking = true;
        wakeCursor = 0;
        m_6596_();
        tell(true);
        player.m_5661_(Component.m_237115_(key + "waking"), true);
        level.m_5594_(null, f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0f, 0.8f);
    }

    /** The creative raise: starts waking at once, whatever is built, unless the rules refuse
     *  it for the blocks that stay in the hull. */
    public void raiseAtOnce(ServerLevel level, Player player) {
        var h = hull();
        if (h == null) return;
        var key = "message.teldavo_void_incursion.keel.";
        if (waking || risen) {
            player.m_5661_(Component.m_237115_(key + "waking"), true);
            return;
        }
        // Only kept blocks matter here; any other cell, built or not, is cleared by waking.
        int keptNow = 0;
        for (int i = 0; i < h.cells().size(); i++) {
            var at = cell(i);
            if (at.equals(f_58858_)) continue;
            var state = level.m_46749_(at) ? level.m_8055_(at) : null;
            if (state != null && keeps(state)) keptNow++;
        }
        if (ShipCreativeRaise.Rules.refused(keptNow)) {
            player.m_213846_(Component.m_237110_(key + "kept", String.format("%,d", keptNow)));
            return;
        }
        waking = true;
        wakeCursor = 0;
        m_6596_();
        tell(true);
        player.m_5661_(Component.m_237115_(key + "raised"), true);
        level.m_5594_(null, f_58858_, SoundEvents.f_11736_,
                SoundSource.BLOCKS, 1.0f, 0.8f);
    }

    /** Clears the hull's cells to air, 2,000 a tick, then raises the ship. */
    private void wake(ServerLevel level, Hull h) {
        int n = h.cells().size();
        int end = Math.min(n, wakeCursor + 2_000);
        for (int i = wakeCursor; i < end; i++) {
            var at = cell(i);
            if (at.equals(f_58858_)) continue;
            // Flag 18 sends the change to clients without notifying neighbours or updating their
            // shapes, so clearing thousands of cells sets off no chain of block updates. The keel
            // cell is skipped here and removed in rise().
            level.m_7731_(at, Blocks.f_50016_.m_49966_(), 18);
            if (level.f_46441_.m_188503_(100) == 0)
                level.m_8767_(ParticleTypes.f_123810_,
                        at.m_123341_() + 0.5, at.m_123342_() + 0.5, at.m_123343_() + 0.5, 1, 0.2, 0.2, 0.2, 0.02);
        }
        wakeCursor = end;
        if (wakeCursor >= n) rise(level, h);
    }

    private void rise(ServerLevel level, Hull h) {
        // The ship stands at the hull's origin, not at the keel. Take it before the keel is
        // removed.
        var o = origin();
        VoidShip ship = (VoidShip) VoidShips.TYPES.get(kind).get().m_20615_(level);
        // Set before the spawn is checked, so a failed spawn ends building instead of being
        // retried every tick.
        risen = true;
        m_6596_();
        if (ship == null) { // no ship entity: the blueprint is given back.
            Block.m_49840_(level, f_58858_, ShipBlueprintItem.of(kind, look));
            level.m_7471_(f_58858_, false);
            return;
        }
        ship.m_7678_(o[0], o[1], o[2], heading, 0f);
        ship.laidAt(heading);
        ship.setQi(ShipFleet.Rules.newQi(kind));
        ship.setKindLook(look);
        // Removing the keel before adding the ship keeps the keel from ticking again.
        level.m_7471_(f_58858_, false); // the keel gives way to the ship.
        level.m_7967_(ship);
        level.m_6263_(null, o[0], o[1], o[2], SoundEvents.f_276532_, SoundSource.BLOCKS, 2.0f, 0.6f);
        // Only a builder who is online on this level is told.
        var who = builder == null ? null : level.m_46003_(builder);
        if (who != null) {
            who.m_213846_(Component.m_237110_("message.teldavo_void_incursion.keel.risen",
                    ShipBlueprintItem.shipName(kind, look)));
            ShipBoarding.tellFirst(who);
        }
    }

    /** Sends the keel's state to clients, at most once a second unless asked to now. */
    private void tell(boolean now) {
        // Only the server sends updates. Flag 2 asks clients to refetch this block's update tag.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        long t = f_58857_.m_46467_();
        // Unless asked for now, an update goes out at most once every 20 game ticks.
        if (!now && toldAt != Long.MIN_VALUE && t - toldAt < 20) return;
        toldAt = t;
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    // ---- Save and sync -------------------------------------
    //
    // The update tag carries the blueprint, heading and progress so the client can draw the hull.

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        writeShared(tag);
        // WakeCursor is saved but not synced; only the update tag carries Raise. The load code
        // keeps the current value for whichever is absent.
        if (builder != null) tag.m_128362_("Builder", builder); // saved only, not synced to clients.
        tag.m_128405_("WakeCursor", wakeCursor);
    }

    private void writeShared(CompoundTag tag) {
        if (kind != null) tag.m_128359_("Ship", kind.id);
        tag.m_128405_("Look", look);
        tag.m_128405_("Heading", heading);
        tag.m_128405_("Layer", layer);
        tag.m_128405_("Built", built);
        tag.m_128405_("Kept", kept);
        tag.m_128379_("Waking", waking);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        kind = ShipFleet.Kind.of(tag.m_128461_("Ship"));
        look = Math.max(0, tag.m_128451_("Look"));
        // Heading and look are brought into range, since the tag may hold anything.
        heading = ShipBlueprintRules.heading(tag.m_128451_("Heading"));
        layer = tag.m_128451_("Layer");
        built = tag.m_128451_("Built");
        kept = tag.m_128451_("Kept");
        waking = tag.m_128471_("Waking");
        if (tag.m_128403_("Builder")) builder = tag.m_128342_("Builder");
        // A tag may lack the wake cursor or the raise flag: the current values stay.
        if (tag.m_128441_("WakeCursor")) wakeCursor = Math.max(0, tag.m_128451_("WakeCursor"));
        if (tag.m_128441_("Raise")) raiseAllowed = tag.m_128471_("Raise");
        // The running counts hold no saved state and are sized to the hull, which may have changed
        // with the loaded kind and heading.
        restart(); // counts start over after loading.
    }

    @Override
    public CompoundTag m_5995_() {
        var tag = super.m_5995_();
        writeShared(tag);
        // Whether creative raising is allowed, sent with the update tag.
        tag.m_128379_("Raise", ShipCreativeRaise.creativeRaise());
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    // ---- Rendering ----------------------------------------------
    //
    // The hull is drawn from the keel, so the render box spans the whole hull.

    @Override
    public AABB getRenderBoundingBox() {
        var h = hull();
        if (h == null) return super.getRenderBoundingBox();
        var o = origin();
        // Blocks fill up to most + 1, so the box reaches 1 past most on the high side; 2 more on
        // each side is margin. For x from -5 to 7 at origin 100, the box runs from 93 to 110.
        return new AABB(
                o[0] + h.least()[0] - 2, o[1] + h.least()[1] - 2, o[2] + h.least()[2] - 2,
                o[0] + h.most()[0] + 3, o[1] + h.most()[1] + 3, o[2] + h.most()[2] + 3);
    }
}
