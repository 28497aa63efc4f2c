package com.teldavo.voidincursion.content;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.TeldavoVoidIncursion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * What happens to worlds a save names but that no mod gives any more, and to the players who were
 * in them.
 *
 * <p>Such worlds are left out of the save's dimension list so that it still opens; their ground
 * stays on disk. A player saved in one of them is moved to the overworld's spawn, and told why
 * when they log in.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class VanishedWorlds {

    private VanishedWorlds() {}

    /* ------------------------------------------------------------------ the rule */

    public static final class Rules {

        private Rules() {}

        /** A dimension counts as readable when its stem parsed and gave no error. */
        public static boolean readable(boolean read, boolean error) {
            // A result that carries an error as well as a value still counts as unreadable.
            return read && !error;
        }

        /** A save names a world the server does not have. */
        public static boolean gone(String recorded, boolean known) {
            // A null or empty name is never counted as gone.
            return recorded != null && !recorded.isEmpty() && !known;
        }

        /**
         * Where a player brought home lands: at the surface, kept at least one above the floor and
         * two below the top of the build height.
         */
        public static int groundY(int surface, int minY, int buildHeight) {
            // The surface is clamped to minY + 1 through buildHeight - 2. With minY -64 and height
            // 320: a surface of 400 gives 318, and -100 gives -63.
            return Math.max(minY + 1, Math.min(buildHeight - 2, surface));
        }
    }

    /* ------------------------------------------------------------------ the two endings */

    public static final String HOME_LINE = "message.teldavo_void_incursion.world_gone";

    /**
     * Takes out of a save's dimension list every world whose stem does not read, and logs the ones
     * taken out. Anything that goes wrong leaves the settings as they were.
     */
    @SuppressWarnings("unchecked")
    public static <T> Dynamic<T> withoutUnreadable(Dynamic<T> yaml) {
        try {

            // A save without a dimension map is left as it is.
            Optional<Dynamic<T>> dimensions = yaml.get("dimensions").result();
            // Neither a missing dimension map nor one that is not a map changes anything.
            if (dimensions.isEmpty()) return yaml;
            Optional<Map<Dynamic<T>, Dynamic<T>>> map = dimensions.get().getMapValues().result();
            if (map.isEmpty()) return yaml;

            Map<Dynamic<T>, Dynamic<T>> kept = new LinkedHashMap<>();
            List<String> gone = new ArrayList<>();
            for (Map.Entry<Dynamic<T>, Dynamic<T>> dimension : map.get().entrySet()) {

                // Read through the game's own codec for a level stem.
                DataResult<LevelStem> stem = LevelStem.f_63970_.parse(dimension.getValue());
                if (Rules.readable(stem.result().isPresent(), stem.error().isPresent())) {
                    kept.put(dimension.getKey(), dimension.getValue());
                } else {
                    // The key is logged as a string, or as "?" when it is not one.
                    gone.add(dimension.getKey().asString("?"));
                }
            }
            // When nothing is taken out, the same object is returned unchanged.
            if (gone.isEmpty()) return yaml;

            TeldavoVoidIncursion.LOGGER.warn(
                    "[{}] The save names {} world(s) no mod gives any more - {} - and opens without them; their ground stays on disk for the day their mod is back.",
                    "teldavo_void_incursion", gone.size(), gone);

            // The rebuilt map keeps the save's order, since kept is a LinkedHashMap.
            T rebuilt = yaml.getOps().createMap(kept.entrySet().stream()
                    .map(e -> Pair.of(e.getKey().getValue(), e.getValue().getValue())));
            return yaml.set("dimensions", new Dynamic<>(yaml.getOps(), rebuilt));
        } catch (Throwable anything) {
            // Any throwable, errors included, falls back to the settings as they came in.
            return yaml;
        }
    }

    /**
     * When a player's save names a world the server does not have, sets it to the overworld, puts
     * the player at the overworld's spawn and remembers them to be brought home on log-in.
     */
    public static void whenLoaded(ServerPlayer hint, CompoundTag playerData) {
        if (hint == null || playerData == null || !playerData.m_128441_("Dimension")) return;

        String where = playerData.m_128461_("Dimension");
        // An id that does not parse is treated as unknown, so it counts as gone.
        ResourceLocation id = ResourceLocation.m_135820_(where);
        boolean known = id != null
                && hint.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id)) != null;
        if (!Rules.gone(where, known)) return;

        ServerLevel overworld = hint.f_8924_.m_129783_();
        BlockPos spawn = overworld.m_220360_();

        // Straight into the save, so the player is read into the overworld.
        playerData.m_128359_("Dimension", Level.f_46428_.m_135782_().toString());
        // The player is set on the centre of the spawn block.
        hint.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                hint.m_146908_(), hint.m_146909_());

        // The entry is keyed by UUID and holds the old world's name for the log-in message.
        HOMEBOUND.put(hint.m_20148_(), where);
    }

    /** Players whose saved world was gone, with the name of that world, until they log in. */
    private static final Map<UUID, String> HOMEBOUND = new ConcurrentHashMap<>();

    /** Brings a player whose world was gone onto the overworld's ground and tells them why. */
    @SubscribeEvent
    public static void onVanishedLogIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // remove makes this run once per stored entry; a second log-in finds nothing.
        String gone = HOMEBOUND.remove(player.m_20148_());
        if (gone == null) return;

        FailSoft.run("Bringing players home from a world that is gone", "bringing a player home",
                () -> bringHome(player, gone));
    }

    private static void bringHome(ServerPlayer player, String world) {
        ServerLevel overworld = player.f_8924_.m_129783_();
        BlockPos spawn = overworld.m_220360_();
        int surface = overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                spawn.m_123341_(), spawn.m_123343_());

        int y = Rules.groundY(surface, overworld.m_141937_(), overworld.m_151558_());
        player.m_8999_(overworld, spawn.m_123341_() + 0.5, y, spawn.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        player.f_19789_ = 0;

        // No fall distance and no motion are carried over to the new place.
        player.m_20334_(0, 0, 0);

        // The gone world's name fills the translated line's argument.
        player.m_213846_(Component.m_237110_(HOME_LINE, world));
    }
}
