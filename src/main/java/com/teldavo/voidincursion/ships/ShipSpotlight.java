package com.teldavo.voidincursion.ships;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.bridge.LightBridgeBlocks;
import com.teldavo.voidincursion.bridge.LightBridgePointBlock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The spotlight: every ship kind laid out near the player who runs {@code /voidspotlight}.
 * <h2>Laid over many ticks</h2>
 * A light bridge with a point at each end, the smallest ship's keel past its far end, the
 * largest ship once for every build stage, and then every kind spawned whole, in rows, each
 * line with a lit walkway. {@link #plan(BlockPos)} writes all of it out as a queue of steps,
 * and the server tick lays {@value #PER_TICK} steps at a time until the queue is empty.
 * <h2>What it won't do</h2>
 * It will not start a second spotlight over an unfinished one, and an unfinished one is
 * dropped when the server stops; what was already laid stays.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class ShipSpotlight {

    /** The fault log's name for this file. */
    static final String FEATURE = "ship_spotlight";

    /** Steps a server tick may lay. */
    static final int PER_TICK = 2000;
    /** Blocks between ships. */
    static final int GAP = 10;
    /** Blocks between the two light-bridge points. */
    static final int BRIDGE = 60;
    /** Ships in a row before the line folds to the next row. */
    static final int SHIPS_A_ROW = 10;
    /** The heading every ship is laid at. */
    static final int HEADING = 0;
    /** A lamp along the walkway every this many blocks. */
    static final int LAMP_EVERY = 8;

    private ShipSpotlight() {
    }

    /** One step of the layout, laid in order. */
    sealed interface Step permits Put, Keel, Rise, Done {
    }

    record Put(BlockPos at, BlockState state) implements Step {
    }

    /** Place a keel and have it lay its ship. */
    record Keel(BlockPos at, ShipFleet.Kind kind) implements Step {
    }

    /** Spawn a whole ship at this spot. */
    record Rise(int x, int y, int z, ShipFleet.Kind kind) implements Step {
    }

    /** Tell the asker how many ships and stages were laid out. */
    record Done(int ships, int stages) implements Step {
    }

    /**
     * One spotlight at a time shares this queue, world and asker; start sets them, and stopping
     * clears them.
     */
    private static final Deque<Step> STEPS = new ArrayDeque<>();
    private static ServerLevel world;
    private static UUID asker;

    @SubscribeEvent
    public static void onSpotlightCommand(RegisterCommandsEvent event) {
        FailSoft.run(FEATURE, "registering the spotlight's command", () ->
                event.getDispatcher().register(Commands.m_82127_("voidspotlight")
                        .requires(s -> s.m_6761_(2))
                        // The command only plans; the display is laid over the following ticks.
                        .executes(c -> start(c.getSource()))));
    }

    private static int start(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        String ns = "teldavo_void_incursion";
        // A non-empty queue means a spotlight is still being laid, so a second command is refused
        // rather than mixed into it.
        if (!STEPS.isEmpty()) {
            source.m_81352_(Component.m_237115_("message." + ns + ".spotlight.busy"));
            return 0;
        }
        world = player.m_284548_();
        asker = player.m_20148_();
        plan(player.m_20183_());
        // The count is taken right after planning, so it covers every step, including the final
        // Done.
        int steps = STEPS.size();
        source.m_288197_(() -> Component.m_237110_("message." + ns + ".spotlight.started", steps), true);
        return 1;
    }

    /** Every kind, smallest hull first, ties broken by id. */
    static List<ShipFleet.Kind> bySize() {
        // Copied into a mutable list because List.of cannot be sorted in place.
        List<ShipFleet.Kind> kinds = new ArrayList<>(List.of(ShipFleet.Kind.values()));
        kinds.sort(Comparator
                .comparingInt((ShipFleet.Kind k) -> ShipKeelBlockEntity.hull(k, HEADING).cells().size())
                .thenComparing(k -> k.id));
        return kinds;
    }

    /**
     * Queue the steps for the whole display, starting {@value #GAP} blocks off {@code from}:
     * the light bridge, the smallest ship's keel, the largest ship at every stage, then every
     * kind in rows of {@value #SHIPS_A_ROW}.
     */
    static void plan(BlockPos from) {
        STEPS.clear();
        List<ShipFleet.Kind> kinds = bySize();
        // Both ends of the sorted list are read, so at least one kind must exist; with one kind it
        // is both smallest and largest.
        ShipFleet.Kind smallest = kinds.get(0);
        ShipFleet.Kind largest = kinds.get(kinds.size() - 1);

        int x = from.m_123341_() + GAP;
        int y = from.m_123342_();
        int z = from.m_123343_() + GAP;

        // A light-bridge point at each end of the bridge, facing each other, with a walkway under it.
        BlockState pad = LightBridgeBlocks.POINT.get().m_49966_();
        STEPS.add(new Put(new BlockPos(x, y, z),
                pad.m_61124_(LightBridgePointBlock.f_54117_, Direction.EAST)));
        STEPS.add(new Put(new BlockPos(x + BRIDGE, y, z),
                pad.m_61124_(LightBridgePointBlock.f_54117_, Direction.WEST)));
        // The walkway runs one block past each point and one block below them.
        walkway(x - 1, x + BRIDGE + 1, y - 1, z);

        // The smallest ship's keel past the far end of the bridge, then the largest ship once
        // for every build stage along the next line.
        ShipKeelBlockEntity.Hull small = ShipKeelBlockEntity.hull(smallest, HEADING);
        // The ship's origin x is chosen so its least cell sits GAP past the far point; with x =
        // 110 and a least x of -3, psx = 183 and the hull starts at 180.
        int psx = x + BRIDGE + GAP - small.least()[0];
        STEPS.add(new Keel(new BlockPos(
                psx + small.keelAt()[0], y + small.keelAt()[1] - small.least()[1],
                z + GAP + small.keelAt()[2] - small.least()[2]), smallest));
        // The keel's line starts GAP in from z and is depth blocks deep, so the next line begins a
        // further GAP past its far side.
        z += GAP + depth(small) + GAP;

        ShipKeelBlockEntity.Hull big = ShipKeelBlockEntity.hull(largest, HEADING);
        int[][] layers = big.layers();
        int lsx = x;
        // One copy of the largest ship for each stage, side by side along x; copy k holds every
        // cell up to the end of layer k.
        for (int stage = 1; stage <= layers.length; stage++) {
            int ox = lsx - big.least()[0];
            int oy = y - big.least()[1];
            int oz = z - big.least()[2];
            // Cells of placed() below index upTo make up this stage; the sum of the layer's first
            // two entries marks where it ends.
            int upTo = layers[stage - 1][0] + layers[stage - 1][1];
            // Every cell placed up to this stage, except the keel's own.
            for (int i = 0; i < upTo; i++) {
                int[] p = big.placed()[i];
                // The keel's own cell is skipped because the Keel step after the loop places the
                // keel there.
                if (p[0] == big.keelAt()[0] && p[1] == big.keelAt()[1] && p[2] == big.keelAt()[2]) {
                    continue;
                }
                STEPS.add(new Put(new BlockPos(ox + p[0], oy + p[1], oz + p[2]), Blocks.f_50472_.m_49966_()));
            }
            STEPS.add(new Keel(new BlockPos(ox + big.keelAt()[0], oy + big.keelAt()[1], oz + big.keelAt()[2]), largest));
            // The next stage's copy starts one hull width plus GAP further along.
            lsx += width(big) + GAP;
        }
        // Centred two blocks in front of the line, so the three-wide floor covers z-3 to z-1 and
        // stops just short of the hulls' nearest edge.
        walkway(x - 1, lsx, y - 1, z - 2);
        z += depth(big) + GAP;

        // Every kind spawned whole, smallest first, a row at a time with a walkway in front.
        for (int first = 0; first < kinds.size(); first += SHIPS_A_ROW) {
            // The last row may be shorter than SHIPS_A_ROW.
            List<ShipFleet.Kind> row = kinds.subList(first, Math.min(kinds.size(), first + SHIPS_A_ROW));
            int sx = x;
            int deepest = 0;
            for (ShipFleet.Kind kind : row) {
                ShipKeelBlockEntity.Hull h = ShipKeelBlockEntity.hull(kind, HEADING);
                // Each ship's position is offset so its hull's least corner lands at (sx, y, z).
                STEPS.add(new Rise(sx - h.least()[0], y - h.least()[1], z - h.least()[2], kind));
                sx += width(h) + GAP;
                deepest = Math.max(deepest, depth(h));
            }
            walkway(x - 1, sx, y - 1, z - 2);
            // The next row starts past the deepest hull of this row, so rows never overlap.
            z += deepest + GAP;
        }

        // Done is queued last, so the message is sent only after every earlier step has been laid.
        STEPS.add(new Done(kinds.size(), layers.length));
    }

    private static int width(ShipKeelBlockEntity.Hull h) {
        // Extents are inclusive; a least x of -3 and a most x of 4 give a width of 8.
        return h.most()[0] - h.least()[0] + 1;
    }

    private static int depth(ShipKeelBlockEntity.Hull h) {
        return h.most()[2] - h.least()[2] + 1;
    }

    /**
     * A 3-wide floor along the X axis, with a lamp on the centre line every
     * {@value #LAMP_EVERY} blocks.
     */
    private static void walkway(int fromX, int toX, int y, int z) {
        for (int x = fromX; x <= toX; x++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Lamps fall every LAMP_EVERY blocks counted from fromX; with fromX = 99 they are
                // at 99, 107, 115 and so on.
                boolean lamp = dz == 0 && Math.floorMod(x - fromX, LAMP_EVERY) == 0;
                STEPS.add(new Put(new BlockPos(x, y, z + dz),
                        lamp ? Blocks.f_50386_.m_49966_() : Blocks.f_50734_.m_49966_()));
            }
        }
    }

    @SubscribeEvent
    public static void onSpotlightTick(TickEvent.ServerTickEvent event) {
        // Runs only in the END phase, so once per tick; a null world means the server is stopping.
        if (event.phase != TickEvent.Phase.END || STEPS.isEmpty() || world == null) {
            return;
        }
        FailSoft.run(FEATURE, "laying the spotlight", () -> {
            // The queue is polled before each step is laid. A step that throws ends this tick's
            // batch, and the next tick carries on with the step after it.
            for (int done = 0; done < PER_TICK && !STEPS.isEmpty(); done++) {
                lay(STEPS.poll());
            }
        });
    }

    private static void lay(Step step) {
        if (step instanceof Put put) {
            // Flag 3 updates neighbours and sends the change to clients.
            world.m_7731_(put.at(), put.state(), 3);
        } else if (step instanceof Keel keel) {
            world.m_7731_(keel.at(),
                    ShipBlueprints.KEEL.get().m_49966_().m_61124_(ShipKeelBlock.FACING, Direction.SOUTH),
                    3);
            // The keel lays its own ship.
            if (world.m_7702_(keel.at()) instanceof ShipKeelBlockEntity relay) {
                // Only a keel block entity can lay the ship; if the spot holds anything else, the
                // keel is left bare.
                relay.lay(keel.kind(), HEADING, 0, asker);
            }
        } else if (step instanceof Rise rise) {
            VoidShip ship = VoidShips.TYPES.get(rise.kind()).get().m_20615_(world);
            if (ship == null) {
                // If the entity cannot be created, that ship is skipped and the queue goes on.
                return;
            }
            // The chunk is loaded before the ship is placed in it; >> 4 floors, so x = -1 falls in
            // chunk -1.
            world.m_6325_(rise.x() >> 4, rise.z() >> 4);
            ship.m_7678_(rise.x(), rise.y(), rise.z(), 0.0F, 0.0F);
            ship.laidAt(HEADING);
            ship.setQi(ShipFleet.Rules.newQi(rise.kind()));
            ship.setKindLook(0);
            world.m_7967_(ship);
        } else if (step instanceof Done done) {
            // If the asker has left, the done message is dropped.
            ServerPlayer who = asker == null ? null : world.m_7654_().m_6846_().m_11259_(asker);
            if (who != null) {
                who.m_213846_(Component.m_237110_("message.teldavo_void_incursion.spotlight.done",
                        done.ships(), done.stages()));
            }
        }
    }

    /**
     * A half-laid spotlight does not survive a restart: the queue is dropped when the server
     * stops, and what was already laid stays where it is.
     */
    @SubscribeEvent
    public static void onSpotlightStopping(ServerStoppingEvent event) {
        FailSoft.run(FEATURE, "dropping an unfinished spotlight as the server stops", () -> {
            // Clearing world as well as the queue keeps the tick handler idle.
            STEPS.clear();
            world = null;
            asker = null;
        });
    }
}
