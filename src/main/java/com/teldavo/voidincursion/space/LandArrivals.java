package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Сообщает летящему, в чей воздух он вошёл и из чьего вышел.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class LandArrivals {

    /** Ключ в данных игрока: в чьём воздухе он был при прошлой проверке. */
    public static final String LAST = "teldavo_void_incursion.land_air";

    private LandArrivals() {
    }

    // Проверяем раз в Rules.LOOK_TICKS тиков, вразброс по игрокам.
    @SubscribeEvent
    public static void onLandAirNamed(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server is handled.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Adding the entity id spreads players across different ticks. At tick 20, id 3 gives 23 %
        // 10 ≠ 0, so that player is skipped.
        if ((player.f_19797_ + player.m_19879_()) % Rules.LOOK_TICKS != 0) {
            return;
        }

        FailSoft.run("Naming a landmass's air", "telling a flyer whose air they are in", () -> look(player));
    }

    private static void look(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        String was = data.m_128461_(LAST);
        SolarSystem.Body land = VoidSpaceWorlds.isSpace(player.m_9236_())
                ? VoidLands.airAt(player.m_20185_(), player.m_20186_(), player.m_20189_())
                : null;
        // An empty string means no land. told treats it the same as a missing value.
        String now = land == null ? "" : land.id();

        // null means nothing changed, so the stored value is left as it was.
        String told = Rules.told(was, now, VoidSpaceWorlds.isSpace(player.m_9236_()));
        if (told == null) {
            return;
        }
        // The key is removed instead of stored empty. told treats a missing value and an empty one
        // alike.
        if (now.isEmpty()) {
            data.m_128473_(LAST);
        } else {
            data.m_128359_(LAST, now);
        }
        // An empty answer stores the change with no message, as when the player is off land and
        // not in the void.
        if (told.isEmpty()) {
            return;
        }

        String ns = "teldavo_void_incursion";
        // The left message names the old body, was, because now is empty.
        Component line = Rules.ENTERED.equals(told)
                ? Component.m_237110_("message." + ns + ".land.entered", Component.m_237115_("body." + ns + "." + now))
                : Component.m_237110_("message." + ns + ".land.left", Component.m_237115_("body." + ns + "." + was));
        player.m_5661_(line, true);
    }

    /** Решение, что сказать, без обращения к миру. */
    public static final class Rules {

        /** Как часто проверять, в тиках. */
        public static final int LOOK_TICKS = 10;

        public static final String ENTERED = "entered";
        public static final String LEFT = "left";

        private Rules() {
        }

        /**
         * Что сказать игроку, сменившему воздух.
         *
         * @param was где игрок был; {@code null} или {@code ""} — нигде
         * @param now где игрок сейчас; {@code null} или {@code ""} — нигде
         * @param inVoid в пустоте ли игрок
         * @return {@link #ENTERED}, {@link #LEFT}, {@code ""} — запомнить молча; {@code null} — ничего не изменилось
         */
        public static String told(String was, String now, boolean inVoid) {
            String a = was == null ? "" : was;
            String b = now == null ? "" : now;
            // null and empty have already been folded together, so they compare equal.
            if (a.equals(b)) {
                return null;
            }
            if (!b.isEmpty()) {
                return ENTERED;
            }
            // Leaving land outside the void is recorded quietly.
            return inVoid ? LEFT : "";
        }
    }
}
