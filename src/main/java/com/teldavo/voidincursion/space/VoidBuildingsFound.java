/*
 * Tracks which of the void's building sites each player has found, keeps that in one saved record
 * on the overworld, and registers the /voidbuilding command. Once every 20 ticks per player in
 * space, look() tests every site against the player's position, adds new finds to the record,
 * shows a message in the action bar and sends the player's whole found list to their client.
 * Joining sends the same list. The command, which needs permission level 2, either reports the
 * nearest site of a kind or lists every site with the sender's found state. Each event handler
 * runs its work through FailSoft.run under FEATURE.
 */
package com.teldavo.voidincursion.space;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.network.VoidBuildingsPacket;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Whether a player has found each building, and the
 * {@code /voidbuilding} command. A player finds a building by coming upon
 * it in space.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class VoidBuildingsFound {
    private VoidBuildingsFound() {
    }

    /** The feature name reported to FailSoft. */
    static final String FEATURE = "The buildings of the void";

    /** Where the record is kept. */
    static final String RECORD = "teldavo_void_incursion_found_buildings";

    /** The most building keys sent to a client at once. */
    public static final int MOST_TOLD = 700;

    /**
     * Who has found what, kept with the overworld's saved data as a
     * player id → building keys map.
     */
    public static final class Record extends SavedData {
        /**
         * Each player's keys sit in an insertion-ordered set, in the order they were found or
         * loaded, so tell() sends the earliest finds first.
         */
        private final Map<UUID, Set<String>> found = new HashMap<>();

        /**
         * Each top-level key is read as a player UUID whose value is a list of building keys. A
         * key that is not a UUID makes UUID.fromString throw, and that entry is skipped without
         * stopping the rest of the load.
         */
        static Record load(CompoundTag tag) {
            Record r = new Record();
            for (String id : tag.m_128431_()) {
                try {
                    UUID who = UUID.fromString(id);
                    Set<String> keys = new LinkedHashSet<>();
                    // 8: a list of string tags
                    ListTag list = tag.m_128437_(id, 8);
                    for (int i = 0; i < list.size(); i++) {
                        keys.add(list.m_128778_(i));
                    }
                    r.found.put(who, keys);
                } catch (IllegalArgumentException skipped) {
                    // A key that is not a player id is not ours.
                }
            }
            return r;
        }

        /**
         * Mirrors load(): one string list per player, stored under the player's UUID string.
         */
        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            for (Map.Entry<UUID, Set<String>> e : found.entrySet()) {
                ListTag list = new ListTag();
                for (String key : e.getValue()) {
                    list.add(StringTag.m_129297_(key));
                }
                tag.m_128365_(e.getKey().toString(), list);
            }
            return tag;
        }

        /** The building keys a player has found. */
        public Set<String> of(UUID who) {
            // A player with no finds gets an empty immutable set. Any other player gets the
            // record's own set, so callers only read it.
            return found.getOrDefault(who, Set.of());
        }

        /** Note a find; true if it was not noted before. */
        public boolean add(UUID who, String key) {
            // A duplicate key leaves the set unchanged and returns false.
            boolean added = found
                    .computeIfAbsent(who, k -> new LinkedHashSet<>())
                    .add(key);
            if (added) {
                // The record is marked dirty only when something new was added, so a save happens
                // only after a real find.
                m_77762_();
            }
            return added;
        }
    }

    /**
     * Loads the record from the overworld's data storage, or creates an empty one, under RECORD.
     * Every dimension therefore shares the same record.
     */
    public static Record record(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        return overworld
                .m_8895_()
                .m_164861_(
                        Record::load, Record::new, VoidBuildingsFound.RECORD);
    }

    // ---- finding ----------------------------------------------------

    /**
     * Once a second per player in space, note the buildings they have come
     * upon. Spectators find nothing.
     */
    @SubscribeEvent
    public static void onVoidBuildingLook(TickEvent.PlayerTickEvent event) {
        // Only the END phase of a server-side, non-spectator player in a space world goes on.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || player.m_5833_()
                || !VoidSpaceWorlds.isSpace(player.m_9236_())) {
            return;
        }
        // Adding the entity id spreads players across different ticks. At game time 1000, id 37
        // gives 1037 % 20 = 17, which is skipped. That player is next checked at time 1003, then
        // every 20 ticks after.
        if ((player.m_9236_().m_46467_() + player.m_19879_()) % 20 != 0) {
            return;
        }
        FailSoft.run(FEATURE, "looking for the void's buildings near a player",
                () -> look(player));
    }

    private static void look(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Record record = record(player.f_8924_);
        boolean told = false;
        // Sites come from the world seed, so they match the ones the placer raised.
        for (VoidBuildings.Site site : VoidBuildingsPlacer.sites(
                level.m_7328_())) {
            if (!VoidBuildings.Rules.found(site,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_())) {
                continue;
            }
            // A site the player already had is skipped, so its message is not repeated.
            if (!record.add(player.m_20148_(), site.key())) {
                continue;
            }
            // The true flag sends the message to the action bar instead of chat.
            player.m_5661_(Component
                    .m_237110_("message.teldavo_void_incursion.building.found",
                            name(site.kind()))
                    .m_130940_(ChatFormatting.AQUA), true);
            told = true;
        }
        // The client is told once after the loop, however many sites were found in this check.
        if (told) {
            tell(player);
        }
    }

    /** Tell a joining player which buildings they have found. */
    @SubscribeEvent
    public static void onVoidBuildingJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // On login the player's saved finds are sent, so the client starts in step with the
        // record.
        if (event.getEntity() instanceof ServerPlayer player) {
            FailSoft.run(FEATURE, "telling a player the void's buildings they have found",
                    () -> tell(player));
        }
    }

    /** Tell a player's client which buildings they have found. */
    static void tell(ServerPlayer player) {
        // The keys are copied into a new list, so cutting it down never touches the record.
        List<String> keys = new ArrayList<>(
                record(player.f_8924_).of(player.m_20148_()));
        // At most MOST_TOLD keys are sent, and they are the earliest found. With 750 finds, the
        // first 700 go and the last 50 are left out.
        if (keys.size() > MOST_TOLD) {
            keys = keys.subList(0, MOST_TOLD);
        }
        VoidIncursionNetwork.sendTo(player, new VoidBuildingsPacket(keys));
    }

    /** A building's display name. */
    public static Component name(VoidBuildings.Kind kind) {
        return Component.m_237115_(
                "building.teldavo_void_incursion." + kind.id());
    }

    // ---- the command ------------------------------------------------

    /**
     * {@code /voidbuilding locate <kind>} finds the nearest building of a
     * kind; {@code /voidbuilding list} lists every building and whether the
     * sender has found it.
     */
    @SubscribeEvent
    public static void onVoidBuildingCommand(RegisterCommandsEvent event) {
        FailSoft.run(FEATURE, "registering the void buildings' command",
                () -> register(event.getDispatcher()));
    }

    private static void register(
            CommandDispatcher<CommandSourceStack> dispatcher) {
        // The suggestion list is built once, at registration, from KINDS.
        List<String> kinds = new ArrayList<>();
        for (VoidBuildings.Kind k : VoidBuildings.KINDS) {
            kinds.add(k.id());
        }
        // The command tree is voidbuilding, then either locate with a one-word kind (suggested
        // from the list above) or list.
        dispatcher.register(
                Commands.m_82127_("voidbuilding")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("locate")
                .then(
                        Commands.m_82129_("kind", StringArgumentType.word())
                        .suggests((ctx, b) -> SharedSuggestionProvider.m_82970_(
                                kinds, b))
                        .executes(ctx -> locate(ctx.getSource(),
                                StringArgumentType.getString(ctx, "kind")))))
                .then(Commands.m_82127_("list")
                .executes(ctx -> list(ctx.getSource()))));
    }

    /** {@code /voidbuilding locate} finds the nearest building of a kind,
     * from where the sender stands in space, or from the origin elsewhere. */
    private static int locate(CommandSourceStack source, String id)
            throws CommandSyntaxException {
        final String ns = "teldavo_void_incursion";
        VoidBuildings.Kind kind = VoidBuildings.kind(id);
        ServerLevel space = source.m_81377_().m_129880_(VoidSpaceWorlds.SPACE);
        // An unknown kind and a missing space level both give the same "unknown" error, and the
        // command returns 0.
        if (kind == null || space == null) {
            source.m_81352_(Component.m_237110_(
                    "message." + ns + ".building.unknown", id));
            return 0;
        }
        // A sender outside space measures from the origin (0, 0, 0).
        boolean inSpace = VoidSpaceWorlds.isSpace(source.m_81372_());
        double x = inSpace ? source.m_81371_().f_82479_ : 0.0;
        double y = inSpace ? source.m_81371_().f_82480_ : 0.0;
        double z = inSpace ? source.m_81371_().f_82481_ : 0.0;
        VoidBuildings.Site site = VoidBuildings.Rules.nearest(
                VoidBuildingsPlacer.sites(space.m_7328_()), id, x, y, z);
        // No site of that kind exists, for example when stations are set to 0 or bases are off.
        if (site == null) {
            source.m_81352_(Component.m_237110_(
                    "message." + ns + ".building.none", name(kind)));
            return 0;
        }
        // A station hovers where it was set; a base stands on its ground.
        int at = site.kind().station()
                ? site.y()
                : space.m_7726_()
                        .m_8481_()
                        .m_214096_(site.x(),
                                site.z(),
                                Heightmap.Types.WORLD_SURFACE_WG,
                                space,
                                space.m_7726_().m_214994_());
        // The distance runs to the reported height: the station's set y, or the base's generated
        // surface. It is then rounded to a whole number.
        long far = Math.round(VoidBuildings.Rules.distance(
                x, y, z, site.x(), at, site.z()));
        // The false flag keeps the result from being broadcast to other operators.
        source.m_288197_(() -> Component.m_237110_(
                "message." + ns + ".building.locate",
                name(kind),
                site.x(),
                at,
                site.z(),
                String.format("%,d", far)),
                false);
        return 1;
    }

    /** {@code /voidbuilding list} lists every building and whether the
     * sender has found it. */
    private static int list(CommandSourceStack source) {
        final String ns = "teldavo_void_incursion";
        ServerLevel space = source.m_81377_().m_129880_(VoidSpaceWorlds.SPACE);
        // Without a space level the list command returns 0 and prints nothing.
        if (space == null) {
            return 0;
        }
        // A sender that is not a player, such as the console, sees every site as unfound.
        Set<String> mine = source.m_81373_() instanceof ServerPlayer p
                ? record(source.m_81377_()).of(p.m_20148_())
                : Set.of();
        List<VoidBuildings.Site> sites = VoidBuildingsPlacer.sites(
                space.m_7328_());
        for (VoidBuildings.Site site : sites) {
            final boolean found = mine.contains(site.key());
            // The state picks between two translation keys ending in found or unfound.
            final String state = found ? "found" : "unfound";
            // Each line shows the site's stored y, even for bases that locate reports at surface
            // height.
            source.m_288197_(() -> Component.m_237110_(
                    "message." + ns + ".building.list." + state,
                    name(site.kind()),
                    site.x(),
                    site.y(),
                    site.z()),
                    false);
        }
        final int count = sites.size();
        source.m_288197_(() -> Component.m_237110_(
                "message." + ns + ".building.count", count),
                false);
        // The command's result is the number of sites listed.
        return sites.size();
    }
}
