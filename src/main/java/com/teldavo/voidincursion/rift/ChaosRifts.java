package com.teldavo.voidincursion.rift;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A Chaos spirit stone lying bare on the ground tears void rifts open in the
 * air round it while it lies there, each pouring a limited number of creatures.
 *
 * <p>Lying stones are tracked per server world as item entities join and leave
 * levels, and forgotten when a world closes. Each stone keeps its own clock in
 * its persistent data; each rift it tears carries a mark naming the stone, the
 * ring slot it holds and how many creatures it has poured.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class ChaosRifts {

    private ChaosRifts() {
    }

    static void init() {
        ChaosRiftSettings.init();
    }

    /** The feature name failures are reported under. */
    static final String FEATURE = "Chaos rifts";

    /** The key of the mark on a lying stone's clock and on a rift it tore. */
    static final String STONE_MARK = "teldavo_void_incursion:chaos_stone";

    /** Keys of a stone's clock. */
    static final String LAIN = "Lain";
    static final String NEXT = "Next";

    /** Keys of the mark a torn rift carries. */
    static final String STONE = "Stone";
    static final String SLOT = "Slot";
    static final String POURED = "Poured";

    /** The items that tear: Realm Expansion's Chaos spirit stone tag. */
    static final TagKey<Item> CHAOS_STONES = TagKey.m_203882_(Registries.f_256913_,
            new ResourceLocation("teldavo_realm_expansion", Rules.CHAOS_TAG));

    /** The entity ids of Chaos stones lying bare, per live world; dropped when a world closes. */
    private static final Map<ResourceKey<Level>, Set<Integer>> LYING = new HashMap<>();

    /** Whether an item is a Chaos stone, by its tag. */
    static boolean chaos(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_204117_(CHAOS_STONES);
    }

    /**
     * Watches a stone laid on the ground: an item joining a server level that
     * is a Chaos stone is added to its world's lying set.
     */
    @SubscribeEvent
    public static void onChaosStoneLaid(EntityJoinLevelEvent event) {
        // Only the server side tracks stones; client copies of the same items are ignored.
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (!(event.getEntity() instanceof ItemEntity item)) {
            return;
        }
        FailSoft.run(FEATURE, "watching a Chaos stone laid on the ground", () -> {
            if (!chaos(item.m_32055_())) {
                return;
            }
            // A set, so the same item joining twice is still one entry.
            LYING.computeIfAbsent(event.getLevel().m_46472_(), k -> new HashSet<>())
                    .add(item.m_19879_());
        });
    }

    /**
     * Forgets a stone off the ground: whether it was picked up or despawned,
     * nothing lies there to tear over.
     */
    @SubscribeEvent
    public static void onChaosStoneLifted(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (!(event.getEntity() instanceof ItemEntity item)) {
            return;
        }
        FailSoft.run(FEATURE, "forgetting a Chaos stone taken off the ground", () -> {
            Set<Integer> lying = LYING.get(event.getLevel().m_46472_());
            if (lying != null) {
                // Every leaving item is removed without checking its tag; removing an id that was
                // never added changes nothing.
                lying.remove(item.m_19879_());
            }
        });
    }

    /** A closed world takes its lying stones with it. */
    @SubscribeEvent
    public static void onChaosStoneWorldUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        FailSoft.run(FEATURE, "forgetting a closed world's Chaos stones", () -> LYING.remove(level.m_46472_()));
    }

    /**
     * Once a second per server world, each lying stone is checked and a due
     * rift torn open over it. Idle while no stone lies there.
     */
    @SubscribeEvent
    public static void onChaosStoneBeat(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        // Runs on every 20th tick only. A stone's clock therefore counts beats, and the seconds
        // figures are compared with it directly.
        if (level.m_46467_() % 20L != 0L) {
            return;
        }
        Set<Integer> lying = LYING.get(level.m_46472_());
        // Returns before FailSoft when no stone lies in the world.
        if (lying == null || lying.isEmpty()) {
            return;
        }
        FailSoft.run(FEATURE, "tearing the void open over a Chaos stone", () -> beat(level, lying));
    }

    /**
     * Walks a world's lying stones: ones gone, dead or no longer Chaos stones
     * are dropped from the set; the rest are counted on when the world tears.
     */
    private static void beat(ServerLevel level, Set<Integer> lying) {
        // Worked out once per beat for the whole world, not once per stone.
        boolean tears = tearsIn(level);
        // Iterates over a copy because ids are removed from the live set inside the loop.
        for (Integer id : new ArrayList<>(lying)) {
            if (!(level.m_6815_(id) instanceof ItemEntity item)
                    || !item.m_6084_() || !chaos(item.m_32055_())) {
                lying.remove(id);
                continue;
            }
            // Stale ids are still pruned when the world does not tear, but lie() is not called, so
            // clocks do not advance while a gate is shut.
            if (!tears) {
                continue;
            }
            lie(level, item);
        }
    }

    /** Whether a stone tears a rift in this world. */
    static boolean tearsIn(ServerLevel level) {
        return Rules.tearsIn(ChaosRiftSettings.enabled(), RiftSettings.enabled(),
                Rules.calm(level.m_46472_().m_135782_().toString()),
                level.m_46791_() == Difficulty.PEACEFUL,
                level.m_46469_().m_46207_(GameRules.f_46134_),
                VoidRifts.opensSomewhere(level));
    }

    /**
     * Counts one more second on a stone's clock and, when a tear is due, rifts
     * may open there and a player is near, sets the next tear and tears one.
     */
    private static void lie(ServerLevel level, ItemEntity item) {
        CompoundTag data = item.getPersistentData();
        CompoundTag clock = data.m_128469_(STONE_MARK);
        // A fresh clock reads 0 and becomes 1 on its first beat. A saved negative value restarts
        // at 1.
        long lain = Rules.lainAfter(clock.m_128454_(LAIN));
        clock.m_128356_(LAIN, lain);
        // Written back under the mark every beat, so the clock stays on the item from its first
        // beat on.
        data.m_128365_(STONE_MARK, clock);
        // 4: a long tag
        long next = clock.m_128425_(NEXT, 4)
                ? clock.m_128454_(NEXT)
                : Rules.firstDue(ChaosRiftSettings.firstSeconds());
        if (!Rules.due(lain, next)) {
            return;
        }
        double x = item.m_20185_();
        double y = item.m_20186_();
        double z = item.m_20189_();
        // NEXT is left unchanged on both refusals, so the stone stays due and tears on the first
        // beat a rift may open and a player is near.
        if (!VoidRifts.opensAt(level, x, y, z)) {
            return;
        }
        List<ServerPlayer> near = playersNear(level, x, z);
        if (near.isEmpty()) {
            return;
        }
        // Set before tear() runs, so an attempt that opens nothing still waits the whole gap: lain
        // 10 with everySeconds 60 makes NEXT 70.
        clock.m_128356_(NEXT, Rules.nextAfter(lain, ChaosRiftSettings.everySeconds()));
        tear(level, item, near);
    }

    /** The living, non-spectator players near a spot. */
    private static List<ServerPlayer> playersNear(ServerLevel level, double x, double z) {
        // Only horizontal distance counts; a player any height above or below still counts as
        // near.
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            if (!p.m_5833_() && p.m_6084_()
                    && Rules.near(p.m_20185_() - x, p.m_20189_() - z)) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * Opens one rift on the first free slot of the stone's ring, marks it with
     * the stone, the slot and a zero count poured, and tells the near players.
     * Null when nothing opens.
     */
    private static VoidRift tear(ServerLevel level, ItemEntity item, List<ServerPlayer> near) {
        UUID stone = item.m_20148_();
        String world = VoidRifts.worldKeyAt(level, item.m_20185_(), item.m_20186_(), item.m_20189_());
        List<VoidRift> open = VoidRifts.riftsOn(level, world);
        // The world cap is checked before anything to do with the stone itself.
        if (!RiftRules.roomFor(open.size(), RiftSettings.worldCap())) {
            return null;
        }
        int most = ChaosRiftSettings.mostAtOnce();
        // Only rifts in open count, that is, those on this stone's world key.
        int[] taken = takenBy(open, stone);
        if (!Rules.mayTear(taken.length, most)) {
            return null;
        }
        // Only the lowest free slot is tried. If that slot fails the checks below, nothing opens
        // this beat. The result is -1 only when all of most's slots are held.
        int slot = Rules.freeSlot(taken, most);
        if (slot < 0) {
            return null;
        }
        // The angle comes from the stone's UUID, so the same stone maps a slot to the same spot on
        // every beat. Slot 2 of 10 at 30 blocks with turn 0 sits at 72 degrees, about (9.3, 28.5)
        // from the stone.
        double[] at = Rules.place(slot, most, ChaosRiftSettings.fromStone(),
                Rules.turn(stone.getMostSignificantBits() ^ stone.getLeastSignificantBits()));
        // The column on the ring the rift opens over, at the stone's height.
        int x = (int) Math.floor(item.m_20185_() + at[0]);
        int z = (int) Math.floor(item.m_20189_() + at[1]);
        if (!level.m_143340_(new BlockPos(x, item.m_146904_(), z))) {
            return null;
        }
        // In a void space world, only over the same land the stone lies on.
        if (VoidSpaceWorlds.isSpace(level)
                && (world == null || !world.equals(VoidRifts.landUnder(x + 0.5, z + 0.5)))) {
            return null;
        }
        // No rift within 10 blocks of another open one.
        for (VoidRift r : open) {
            // Compared against the centre of the chosen column.
            double dx = r.m_20185_() - (x + 0.5);
            double dz = r.m_20189_() - (z + 0.5);
            if (Rules.sameSpot((dx * dx) + (dz * dz))) {
                return null;
            }
        }
        VoidRift rift = VoidRifts.openAt(level, x, z, VoidRifts.might(near));
        if (rift == null) {
            return null;
        }
        CompoundTag mark = new CompoundTag();
        mark.m_128362_(STONE, stone);
        mark.m_128405_(SLOT, slot);
        // The count starts at 0; poured() raises it one creature at a time.
        mark.m_128405_(POURED, 0);
        rift.getPersistentData().m_128365_(STONE_MARK, mark);
        // The count shown includes the new rift, e.g. 3 of 10 when two were already open.
        Component line = Component.m_237110_("message.teldavo_void_incursion.rift.chaos_torn",
                taken.length + 1, most).m_130940_(ChatFormatting.DARK_PURPLE);
        for (ServerPlayer p : near) {
            p.m_213846_(line);
        }
        return rift;
    }

    /** The slots a stone's open rifts hold, read off their marks. */
    private static int[] takenBy(List<VoidRift> open, UUID stone) {
        List<Integer> slots = new ArrayList<>();
        for (VoidRift r : open) {
            CompoundTag mark = mark(r);
            // Rifts without a mark, or torn by another stone, are skipped.
            if (mark != null && stone.equals(mark.m_128342_(STONE))) {
                slots.add(mark.m_128451_(SLOT));
            }
        }
        int[] out = new int[slots.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = slots.get(i);
        }
        return out;
    }

    /** A rift's mark as a stone tore it; null for any other rift, or one without a stone. */
    static CompoundTag mark(VoidRift rift) {
        CompoundTag data = rift.getPersistentData();
        // 10: a compound tag
        if (!data.m_128425_(STONE_MARK, 10)) {
            return null;
        }
        CompoundTag mark = data.m_128469_(STONE_MARK);
        return mark.m_128403_(STONE) ? mark : null;
    }

    /** Whether a rift may grow: only rifts no Chaos stone tore. */
    static boolean grows(VoidRift rift) {
        // If the check fails, true is returned, so the rift is treated as one no stone tore.
        return FailSoft.get(FEATURE, "asking whether a rift a Chaos stone tore may grow",
                () -> mark(rift) == null, true);
    }

    /**
     * Whether a rift pours again: any rift no stone tore does; a torn one only
     * until it has poured its creatures.
     */
    static boolean poursAgain(VoidRift rift) {
        // If the check fails, true is returned: the rift keeps pouring.
        return FailSoft.get(FEATURE, "asking whether a rift a Chaos stone tore pours again", () -> {
            CompoundTag mark = mark(rift);
            return mark == null || Rules.poursAgain(
                    mark.m_128451_(POURED), ChaosRiftSettings.creaturesPerRift());
        }, true);
    }

    /** Counts one creature a torn rift has poured. */
    static void poured(VoidRift rift) {
        FailSoft.run(FEATURE, "counting a creature a rift a Chaos stone tore has poured", () -> {
            CompoundTag mark = mark(rift);
            if (mark != null) {
                mark.m_128405_(POURED, Rules.pouredAfter(mark.m_128451_(POURED)));
            }
        });
    }

    /** The Chaos rifts' decisions as values. */
    public static final class Rules {

        /** A bare stone's first tear, seconds after it was seen lying. */
        public static final int FIRST_SECONDS = 10;

        /** The most a bare stone's first tear is held off, in seconds. */
        public static final int FIRST_SECONDS_MOST = 600;

        /** Seconds between one rift a stone tears and its next. */
        public static final int EVERY_SECONDS = 60;

        /** The least seconds between one tear and the next. */
        public static final int EVERY_SECONDS_LEAST = 10;

        /** The most seconds between one tear and the next. */
        public static final int EVERY_SECONDS_MOST = 3600;

        /** The most rifts open at once round one stone, by default. */
        public static final int MOST_AT_ONCE = 10;

        /** The most rifts open at once round a stone, whatever is asked. */
        public static final int MOST_AT_ONCE_MOST = 100;

        /** The creatures a torn rift pours, by default. */
        public static final int CREATURES = 10;

        /** The most a rift pours, whatever is asked. */
        public static final int CREATURES_MOST = 100;

        /** How far from the stone its rifts hang, along the ground. */
        public static final int FROM_STONE = 30;

        /** The least distance from the stone its rifts hang. */
        public static final int FROM_STONE_LEAST = 10;

        /** The most distance from the stone its rifts hang. */
        public static final int FROM_STONE_MOST = 100;

        /** Degrees in a full turn. */
        public static final int TURN = 360;

        /** The Realm Expansion tag path of Chaos spirit stones. */
        public static final String CHAOS_TAG = "spirit_stone_tiers/chaos";

        private Rules() {
        }

        /** The dimensions no stone tears a rift in. */
        public static final String[] CALM_WORLDS = {
                "teldavo_realm_expansion:immortal_realm",
                "teldavo_realm_expansion:sky_realm"
        };

        /** Whether the dimension is one of the calm worlds. */
        public static boolean calm(String dimension) {
            if (dimension == null) {
                return false;
            }
            for (String world : CALM_WORLDS) {
                if (world.equals(dimension)) {
                    return true;
                }
            }
            return false;
        }

        /** Whether a stone tears a rift in a world, every gate given as a value. */
        public static boolean tearsIn(boolean on, boolean riftsOn, boolean calmWorld,
                                      boolean peaceful, boolean creaturesCome, boolean riftsOpenThere) {
            // Every gate must pass; any one of them stops all tearing in the world.
            return on && riftsOn && !calmWorld && !peaceful && creaturesCome && riftsOpenThere;
        }

        /** One beat older, without rolling the clock over its longest reach. */
        public static long lainAfter(long lain) {
            // Saturates at Long.MAX_VALUE rather than wrapping to a negative value.
            return lain >= Long.MAX_VALUE ? lain : Math.max(0L, lain) + 1L;
        }

        /** The beat a fresh stone's first tear is due. */
        public static long firstDue(int firstSeconds) {
            // firstSeconds 0 makes the first beat due, because lain is already 1 by then.
            return RiftRules.bounded(firstSeconds, 0, FIRST_SECONDS_MOST);
        }

        /** Whether a stone lying that long is due a tear. */
        public static boolean due(long lain, long next) {
            return lain >= next;
        }

        /** The beat the next tear is due: this one plus the bounded gap. */
        public static long nextAfter(long lain, int everySeconds) {
            return lain + RiftRules.bounded(everySeconds, EVERY_SECONDS_LEAST, EVERY_SECONDS_MOST);
        }

        /** Whether a player is within 100 blocks, along the ground. */
        public static boolean near(double dx, double dz) {
            // Compared squared against 10000 to avoid a square root. Exactly 100 blocks counts as
            // near.
            return (dx * dx) + (dz * dz) <= 100.0 * 100.0;
        }

        /**
         * Whether a stone may tear another rift: only while fewer stand round it
         * than {@code mostAtOnce} permits. A bound of 0 refuses outright.
         */
        public static boolean mayTear(int openRound, int most) {
            // A bound of 0 refuses every tear, since no count is below 0.
            return openRound < RiftRules.bounded(most, 0, MOST_AT_ONCE_MOST);
        }

        /** The least slot of {@code most} not taken; minus one when every slot is. */
        public static int freeSlot(int[] taken, int most) {
            // Taken slots {0, 2} with most 10 gives 1. A null taken array gives 0.
            int places = RiftRules.bounded(most, 0, MOST_AT_ONCE_MOST);
            for (int slot = 0; slot < places; slot++) {
                boolean free = true;
                if (taken != null) {
                    for (int t : taken) {
                        if (t == slot) {
                            free = false;
                        }
                    }
                }
                if (free) {
                    return slot;
                }
            }
            return -1;
        }

        /**
         * The ring's turn in degrees for a stone, off its own id's bits, so two
         * stones lying side by side hang their rings at different angles.
         */
        public static int turn(long idBits) {
            // floorMod keeps negative bits in 0 to 359.
            return (int) Math.floorMod(idBits, (long) TURN);
        }

        /**
         * A slot's offset from the stone on its ring: {@code distance} blocks
         * out, at the stone's {@code turn} plus the slot's share of a full turn.
         */
        public static double[] place(int slot, int most, int distance, int turn) {
            // At least 1 place, so the division below never divides by zero.
            int places = RiftRules.bounded(most, 1, MOST_AT_ONCE_MOST);
            int far = RiftRules.bounded(distance, FROM_STONE_LEAST, FROM_STONE_MOST);
            // Floored, so a negative slot is a slot of its own ring and not a crash.
            double a = Math.toRadians(turn + Math.floorMod(slot, places) * (double) TURN / places);
            // The first value is the x offset, the second the z offset.
            return new double[]{Math.cos(a) * far, Math.sin(a) * far};
        }

        /** Whether two rifts stand within 10 blocks of each other, by squared distance. */
        public static boolean sameSpot(double distanceSquared) {
            // Strictly less than 100, so rifts exactly 10 blocks apart are both allowed.
            return distanceSquared < 100.0;
        }

        /** Whether a torn rift still has count left to pour. */
        public static boolean poursAgain(int poured, int creatures) {
            // creatures 0 means a torn rift never pours.
            return poured < RiftRules.bounded(creatures, 0, CREATURES_MOST);
        }

        /** One creature further along a torn rift's count, without rolling it over its longest reach. */
        public static int pouredAfter(int poured) {
            // Saturates at Integer.MAX_VALUE; a negative count restarts at 1.
            return poured >= Integer.MAX_VALUE ? poured : Math.max(0, poured) + 1;
        }
    }
}
