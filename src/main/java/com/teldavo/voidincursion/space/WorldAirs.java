package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A world's air as it stands: its standing gases and traces, plus whatever has been released on it or
 * drawn from it since. The deals are saved per world in a {@link Record}, told to every client when they
 * change, and can be read, released, drawn or reset with {@code /voidair}.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class WorldAirs {
    static final String FEATURE = "A world's air as it stands";
    static final String RECORD = "teldavo_void_incursion_world_airs";

    private WorldAirs() {}

    // ======================== rules ========================

    /** A world's air: its total pressure in pascals and each gas's partial pressure. */
    public record Live(double pressure, Map<String, Double> partials) {
        /** A gas's share of this pressure, in hundredths of a percent. */
        public int share(String gas) {
            Double s = partials.get(gas);
            // Also returns 0 when pressure is NaN, since the test is written as !(pressure > 0).
            // Example: 21,000 of 100,000 Pa gives 2100.
            return s == null || !(pressure > 0) ? 0 : (int) Math.round(s / pressure * 10_000);
        }

        /** A gas's share of this pressure, in parts per billion. */
        public long billionths(String gas) {
            Double s = partials.get(gas);
            // Example: 20,950 of 100,000 Pa gives 209,500,000.
            return s == null || !(pressure > 0) ? 0 : Math.round(s / pressure * 1_000_000_000d);
        }

        public int pascals() {
            // Clamped so pressures past the int range do not wrap; kept pressure is never
            // negative.
            return (int) Math.min(Integer.MAX_VALUE, Math.round(pressure));
        }
    }

    /** The arithmetic, with no game state. */
    public static final class Rules {
        /** The most pressure a world's air can be pumped up to, in pascals. */
        public static final int MOST_PRESSURE = 1_013_300;
        /** How many ticks pass between telling every screen about the worlds that changed. */
        public static final int TELL_EVERY = 100;
        private Rules() {}

        /** The pressure of a world and what it is made of, from its standing gases, its traces and
         *  every amount added to it. Partial pressures of the same gas add up. */
        public static Live live(int pressure, List<SolarSystem.Gas> gases,
                                List<SolarSystem.Gas> traces, Map<String, Double> added) {
            // Standing gases weigh a hundred thousand times their share, traces just their share;
            // together they divide the standing pressure.
            Map<String, Double> weight = new LinkedHashMap<>();
            for (SolarSystem.Gas g : gases) {
                // Standing gases are weighed a hundred thousand times their share, so a trace of
                // share 50,000 counts half as much as a gas of share 1. Example: at pressure
                // 100,000 with gas share 1 and trace share 50,000, whole is 150,000 and they get
                // about 66,667 and 33,333 pascals.
                weight.merge(g.name(), g.share() * 100_000d, Double::sum);
            }
            for (SolarSystem.Gas t : traces) {
                weight.merge(t.name(), (double) t.share(), Double::sum);
            }
            double whole = 0;
            for (double v : weight.values()) {
                // Negative weights count as zero in the whole but still pass into the mix, where
                // the positive-only filter below drops them.
                whole += Math.max(0, v);
            }
            Map<String, Double> mixed = new LinkedHashMap<>();
            double total = Math.max(0, pressure);
            // With no positive weight the standing pressure is lost entirely and only added
            // amounts remain.
            if (whole > 0) {
                for (Map.Entry<String, Double> w : weight.entrySet()) {
                    mixed.put(w.getKey(), total * w.getValue() / whole);
                }
            }
            if (added != null) {
                for (Map.Entry<String, Double> a : added.entrySet()) {
                    // Null, NaN and infinite deals are skipped so one bad saved value cannot
                    // poison the sum.
                    if (a.getValue() != null && Double.isFinite(a.getValue())) {
                        mixed.merge(a.getKey(), a.getValue(), Double::sum);
                    }
                }
            }
            // Only positive partials are kept, and the pressure is their sum.
            double kept = 0;
            Map<String, Double> out = new LinkedHashMap<>();
            for (Map.Entry<String, Double> e : mixed.entrySet()) {
                if (e.getValue() > 0) {
                    out.put(e.getKey(), e.getValue());
                    kept += e.getValue();
                }
            }
            // The returned pressure is the sum of kept partials, not the input pressure, so a
            // drawn-out gas lowers the total.
            return new Live(kept, Collections.unmodifiableMap(out));
        }

        /** How much of a wanted change may happen: pour in only up to {@link #MOST_PRESSURE}, draw only
         *  as much of the gas as there is. */
        public static double allowed(double delta, double pressure, double available) {
            // Zero, NaN and infinite requests move nothing, which callers read as "nothing could
            // move".
            if (!Double.isFinite(delta) || delta == 0) {
                return 0;
            }
            // Pouring is capped by the room left under MOST_PRESSURE: at 1,000,000 Pa a wanted
            // 50,000 gives 13,300, and at or above the cap it gives 0. Drawing is capped by the
            // gas present: a wanted -500 with 200 available gives -200.
            return delta > 0
                    ? Math.max(0, Math.min(delta, MOST_PRESSURE - Math.max(0, pressure)))
                    : -Math.min(-delta, Math.max(0, available));
        }

        /** The air word: the standing one while the world has never been touched, one built from the
         *  live air after. */
        public static String word(String id, int pressure, List<SolarSystem.Gas> gases,
                                  List<SolarSystem.Gas> traces, Map<String, Double> added) {
            if (added == null || added.isEmpty()) {
                return RealmRooms.Rules.air(id, pressure, gases, traces);
            }
            Live live = live(pressure, gases, traces, added);
            // Example word: "id 101325 nitrogen 780000000 oxygen 210000000".
            StringBuilder word = new StringBuilder(id).append(' ').append(live.pascals());
            for (String gas : live.partials().keySet()) {
                // Shares are written in parts per billion.
                long b = live.billionths(gas);
                // Gases whose share rounds to zero parts per billion are left out of the word.
                if (b > 0) {
                    word.append(' ').append(gas).append(' ').append(b);
                }
            }
            return word.toString();
        }
    }

    /** The saved deals: pascals added (or, negative, drawn) per gas and world, with the live air of
     *  each world cached. */
    public static final class Record extends SavedData {
        private final Map<String, Map<String, Double>> added = new HashMap<>();
        private final Map<String, Live> cache = new HashMap<>();

        static Record load(CompoundTag tag) {
            Record r = new Record();
            for (String world : tag.m_128431_()) {
                CompoundTag gases = tag.m_128469_(world);
                Map<String, Double> amounts = new LinkedHashMap<>();
                for (String gas : gases.m_128431_()) {
                    double p = gases.m_128459_(gas);
                    // Zero and non-finite amounts are not restored, and a world left with none
                    // gets no entry at all.
                    if (Double.isFinite(p) && p != 0) {
                        amounts.put(gas, p);
                    }
                }
                if (!amounts.isEmpty()) {
                    r.added.put(world, amounts);
                }
            }
            return r;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            for (Map.Entry<String, Map<String, Double>> e : added.entrySet()) {
                CompoundTag gases = new CompoundTag();
                for (Map.Entry<String, Double> g : e.getValue().entrySet()) {
                    gases.m_128347_(g.getKey(), g.getValue());
                }
                tag.m_128365_(e.getKey(), gases);
            }
            return tag;
        }

        public Map<String, Double> added(String worldId) {
            return Collections.unmodifiableMap(added.getOrDefault(worldId, Map.of()));
        }

        public Live live(SolarSystem.Body body) {
            // Cached per id, so every path that changes deals must drop that id from the cache or
            // stale air is served.
            return cache.computeIfAbsent(body.id(), id -> Rules.live(body.pressure(), body.gases(),
                    SolarSystem.traces(id), added.get(id)));
        }

        /** Pump or vent. Returns the pascals actually moved: negative when drawn, zero when nothing
         *  could move. */
        public double release(SolarSystem.Body body, String gas, double delta) {
            Live live = live(body);
            double moved = Rules.allowed(delta, live.pressure(), live.partials().getOrDefault(gas, 0d));
            if (moved == 0) {
                return 0;
            }
            // Amounts merge per gas, so a release and an equal draw can leave a zero entry; load
            // drops such entries next time.
            added.computeIfAbsent(body.id(), id -> new LinkedHashMap<>()).merge(gas, moved, Double::sum);
            // The cache is dropped after the merge so the next read rebuilds from the new deals.
            cache.remove(body.id());
            m_77762_();
            // Told to every screen on the next telling tick.
            CHANGED.add(body.id());
            return moved;
        }

        /** Forget every deal made on a world, so it comes back as the place it was. */
        public boolean reset(String worldId) {
            // The cache is dropped even when there were no deals, so a reset always rebuilds from
            // the standing air.
            cache.remove(worldId);
            if (added.remove(worldId) == null) {
                return false;
            }
            m_77762_();
            // Going back is a change too, and screens have to hear of it.
            CHANGED.add(worldId);
            return true;
        }

        /** The worlds that have saved deals on them. */
        public Set<String> changed() {
            // A live view of the saved worlds: it changes as deals are made or reset.
            return Collections.unmodifiableSet(added.keySet());
        }
    }

    // ======================== the loop ========================

    /** Worlds whose air changed and that every screen has not been told about yet. */
    static final java.util.Set<String> CHANGED = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** The prefix of this feature's translation keys. */
    private static final String WORDS = "message.teldavo_void_incursion.world_air.";

    @SubscribeEvent
    public static void onWorldAirsTick(TickEvent.ServerTickEvent event) {
        // Runs only at the end of a tick, only when something is pending, and only every
        // TELL_EVERY ticks, so changes are batched.
        if (event.phase != TickEvent.Phase.END || CHANGED.isEmpty()
                || event.getServer().m_129921_() % Rules.TELL_EVERY != 0) {
            return;
        }
        FailSoft.run(FEATURE, "telling every screen the worlds' air", () -> {
            Map<String, int[]> told = new LinkedHashMap<>();
            Record record = record(event.getServer());
            // Iterates a copy and removes each id as it is taken, so an id added meanwhile stays
            // for the next round instead of being lost.
            for (String id : new ArrayList<>(CHANGED)) {
                CHANGED.remove(id);
                SolarSystem.Body world = SolarSystem.get(id);
                // Ids with no body are dropped from the pending set without being told.
                if (world != null) {
                    told.put(id, screen(record.live(world)));
                }
            }
            if (!told.isEmpty()) {
                VoidIncursionNetwork.sendToAll(
                        new com.teldavo.voidincursion.network.WorldAirsPacket(false, told));
            }
        });
    }

    /** [pascals, oxygen share in hundredths of a percent, CO2 share], what the needles are handed. */
    static int[] screen(Live live) {
        // The order of this array is what the packet carries; changing it changes what every
        // screen reads.
        return new int[]{live.pascals(), live.share("oxygen"), live.share("carbon_dioxide")};
    }

    /** A player arriving is told the air of every world that has been dealt on. */
    @SubscribeEvent
    public static void onWorldAirsJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) {
            return;
        }
        FailSoft.run(FEATURE, "telling a player the worlds' air", () -> {
            // From the save, not the pending set: every world ever dealt on is told.
            Map<String, int[]> told = new LinkedHashMap<>();
            Record record = record(sp.f_8924_);
            for (String id : record.changed()) {
                SolarSystem.Body body = SolarSystem.get(id);
                if (body != null) {
                    told.put(id, screen(record.live(body)));
                }
            }
            VoidIncursionNetwork.sendTo(sp,
                    new com.teldavo.voidincursion.network.WorldAirsPacket(true, told));
        });
    }

    // ======================== effects ========================

    /** Whether this air can be breathed, by {@link VoidAir}'s rules. */
    public static boolean breathable(Live live) {
        // Breathable exactly when airOf gives 0 for this pressure and these shares.
        return VoidAir.Rules.airOf(live.pascals(),
                live.share("oxygen"), live.share("carbon_dioxide")) == 0;
    }

    /** Releases (or, negative, draws) a gas on a world, and tells every player when that changed
     *  whether the world can be breathed. */
    public static double release(MinecraftServer server, SolarSystem.Body body, String gas, double delta) {
        Record record = record(server);
        boolean before = breathable(record.live(body));
        double moved = record.release(body, gas, delta);
        boolean after = breathable(record.live(body));
        // Players are told only when breathability flips, not on every release.
        if (before != after) {
            server.m_6846_().m_240416_(Component.m_237110_(WORDS +
                            (after ? "now_breathable" : "no_longer_breathable"), name(body))
                    .m_130940_(after ? net.minecraft.ChatFormatting.GREEN
                            : net.minecraft.ChatFormatting.GOLD), false);
        }
        return moved;
    }

    public static Record record(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(Record::load, Record::new, RECORD);
    }

    /** The air of {@code body} here: with its saved deals on a server, as it was born without one. */
    public static Live of(Level level, SolarSystem.Body body) {
        // With no level or no server, the body's standing air is returned with no deals applied.
        MinecraftServer server = level == null ? null : level.m_7654_();
        if (server == null) {
            return Rules.live(body.pressure(), body.gases(), SolarSystem.traces(body.id()), null);
        }
        return record(server).live(body);
    }

    // ======================== the mouth ========================

    /** Persistent-data key of the last air word told to a player. */
    public static final String KEY_WORLD_AIR = "TeldavoWorldAir";
    /** Persistent-data key of when that word was told. */
    public static final String KEY_WORLD_AIR_AT = "TeldavoWorldAirAt";

    /** Writes the air word of the player's world, and when it was written, into the player's
     *  persistent data. */
    static void tell(ServerPlayer player, long now) {
        Level level = player.m_9236_();
        String door = level.m_46472_().m_135782_().toString();
        String word;
        if (VoidSpaceWorlds.isSpace(level)) {
            // Space worlds are told a word for zero pressure and no gases.
            word = RealmRooms.Rules.air(door, 0, List.of(), List.of());
        } else {
            SolarSystem.Body body = VoidSpaceWorlds.bodyOf(level);
            // The overworld and worlds with no body leave the player's saved word and time as they
            // were.
            if (body == null || level.m_46472_().equals(Level.f_46428_)) {
                // Nothing to tell for the overworld or for a world that is no body.
                return;
            }
            word = Rules.word(door, body.pressure(), body.gases(), SolarSystem.traces(body.id()),
                    record(player.f_8924_).added(body.id()));
        }
        CompoundTag tag = player.getPersistentData();
        tag.m_128359_(KEY_WORLD_AIR, word);
        tag.m_128356_(KEY_WORLD_AIR_AT, now);
    }

    // ======================== the pump ========================

    /** Registers {@code /voidair}: read, release into, draw from or reset a world's air. */
    @SubscribeEvent
    public static void onWorldAirCommand(net.minecraftforge.event.RegisterCommandsEvent event) {
        FailSoft.run(FEATURE, "registering the world air command", () -> register(event.getDispatcher()));
    }

    private static void register(
            com.mojang.brigadier.CommandDispatcher<CommandSourceStack> dispatcher) {
        // The suggestion list is taken once at registration from the landable bodies.
        java.util.List<String> worlds = new java.util.ArrayList<>();
        for (SolarSystem.Body b : SolarSystem.landable()) {
            worlds.add(b.id());
        }
        dispatcher.register(net.minecraft.commands.Commands.m_82127_("voidair")
                .requires(src -> src.m_6761_(2))
                .then(net.minecraft.commands.Commands.m_82129_("world",
                                com.mojang.brigadier.arguments.StringArgumentType.word())
                        .suggests((ctx, b) -> net.minecraft.commands.SharedSuggestionProvider
                                .m_82970_(worlds, b))
                        .executes(ctx -> read(ctx.getSource(),
                                com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "world")))
                        .then(net.minecraft.commands.Commands.m_82127_("release")
                                .then(net.minecraft.commands.Commands.m_82129_("gas",
                                                com.mojang.brigadier.arguments.StringArgumentType.word())
                                        .then(net.minecraft.commands.Commands.m_82129_("kilopascals",
                                                        com.mojang.brigadier.arguments.DoubleArgumentType
                                                                .doubleArg(0, Rules.MOST_PRESSURE / 1000d))
                                                .executes(ctx -> release(ctx.getSource(),
                                                        com.mojang.brigadier.arguments.StringArgumentType
                                                                .getString(ctx, "world"),
                                                        com.mojang.brigadier.arguments.StringArgumentType
                                                                .getString(ctx, "gas"),
                                                        com.mojang.brigadier.arguments.DoubleArgumentType
                                                                .getDouble(ctx, "kilopascals"))))))
                        .then(net.minecraft.commands.Commands.m_82127_("draw")
                                .then(net.minecraft.commands.Commands.m_82129_("gas",
                                                com.mojang.brigadier.arguments.StringArgumentType.word())
                                        .then(net.minecraft.commands.Commands.m_82129_("kilopascals",
                                                        com.mojang.brigadier.arguments.DoubleArgumentType
                                                                .doubleArg(0, Rules.MOST_PRESSURE / 1000d))
                                                .executes(ctx -> release(ctx.getSource(),
                                                        com.mojang.brigadier.arguments.StringArgumentType
                                                                .getString(ctx, "world"),
                                                        com.mojang.brigadier.arguments.StringArgumentType
                                                                .getString(ctx, "gas"),
                                                        -com.mojang.brigadier.arguments.DoubleArgumentType
                                                                .getDouble(ctx, "kilopascals"))))))
                        .then(net.minecraft.commands.Commands.m_82127_("reset")
                                .executes(ctx -> reset(ctx.getSource(),
                                        com.mojang.brigadier.arguments.StringArgumentType
                                                .getString(ctx, "world"))))));
    }

    private static SolarSystem.Body landable(CommandSourceStack source, String worldId) {
        SolarSystem.Body body = SolarSystem.get(worldId);
        // Bodies that exist but are not landable are refused the same as unknown ids.
        if (body == null || !body.landable()) {
            source.m_81352_(Component.m_237110_(WORDS + "unknown", worldId));
            return null;
        }
        return body;
    }

    private static Component name(SolarSystem.Body body) {
        // A translation key, so each player reads the name in their own language.
        return Component.m_237115_("body.teldavo_void_incursion." + body.id());
    }

    private static String kpa(double pascals) {
        // Rounded to whole pascals first, then shown in kilopascals without trailing zeros.
        return BigDecimal.valueOf(Math.round(pascals) / 1000d).stripTrailingZeros().toPlainString();
    }

    private static int read(CommandSourceStack source, String worldId) {
        SolarSystem.Body body = landable(source, worldId);
        if (body == null) {
            return 0;
        }
        Live live = record(source.m_81377_()).live(body);
        boolean ok = breathable(live);
        source.m_288197_(() -> Component.m_237110_(WORDS + "read", name(body), kpa(live.pressure()),
                Component.m_237115_(WORDS + (ok ? "breathable" : "unbreathable"))), false);
        for (Map.Entry<String, Double> partial : live.partials().entrySet()) {
            // The share as a percent, from parts per billion.
            String share = BigDecimal.valueOf(live.billionths(partial.getKey()) / 1e7d)
                    .stripTrailingZeros().toPlainString();
            source.m_288197_(() -> Component.m_237110_(WORDS + "gas", partial.getKey(), share,
                    kpa(partial.getValue())), false);
        }
        // At least 1 even when the air holds no gas, so a read of a known world always counts as a
        // success.
        return Math.max(1, live.partials().size());
    }

    private static int release(CommandSourceStack source, String worldId, String gas, double kilopascals) {
        SolarSystem.Body body = landable(source, worldId);
        if (body == null) {
            return 0;
        }
        // A gas name is lowercase words joined by underscores.
        if (!gas.matches("[a-z]+(_[a-z]+)*")) {
            source.m_81352_(Component.m_237110_(WORDS + "bad_gas", gas));
            return 0;
        }
        // The command's kilopascals become pascals here; draw has already made the amount
        // negative.
        double moved = release(source.m_81377_(), body, gas, kilopascals * 1000d);
        Live live = record(source.m_81377_()).live(body);
        source.m_288197_(() -> Component.m_237110_(WORDS + (moved < 0 ? "drawn" : "released"),
                kpa(Math.abs(moved)), gas, name(body), kpa(live.pressure())), true);
        // The message is still sent when nothing moved, but the command then reports 0.
        return moved == 0 ? 0 : 1;
    }

    private static int reset(CommandSourceStack source, String worldId) {
        SolarSystem.Body body = landable(source, worldId);
        if (body == null) {
            return 0;
        }
        boolean was = record(source.m_81377_()).reset(body.id());
        source.m_288197_(() -> Component.m_237110_(WORDS + (was ? "reset" : "untouched"), name(body)), true);
        // Reports success whether or not the world had deals, unlike release.
        return 1;
    }
}
