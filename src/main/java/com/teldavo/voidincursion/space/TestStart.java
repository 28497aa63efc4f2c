package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.TeldavoVoidIncursion;
import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * <b>Testing setting:</b> starts the first player of a new world in space beside Earth with the
 * Star Chart, once, then switches itself off.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class TestStart {

    private TestStart() {}

    /** The config switch. */
    private static ForgeConfigSpec.BooleanValue startInSpace;

    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return "testing";
            }

            @Override
            public void define(ForgeConfigSpec.Builder builder) {
                startInSpace = builder.comment(
                        "FOR TESTING ONLY - leave false to play.",
                        "When true, the first player of the next new world begins in space beside Earth with the Star",
                        "Chart in hand; the setting then turns itself back to false in this file, so it happens once.")
                        .define("startInSpace", Rules.SHIPPED);
            }
        });
    }

    @SubscribeEvent
    public static void onTestStartLogIn(PlayerEvent.PlayerLoggedInEvent event) {
        // startInSpace is null until init() defines it, and logins before that are skipped.
        if (!(event.getEntity() instanceof ServerPlayer player) || startInSpace == null) return;
        FailSoft.run("The test start in space", "starting a new world's first player in space", () -> start(player));
    }

    private static void start(ServerPlayer player) {
        boolean armed;
        try {
            // An IllegalStateException means the config is not loaded yet. The login then goes on
            // as usual and the setting stays armed.
            armed = startInSpace.get();
        } catch (IllegalStateException notLoadedYet) {
            return;
        }
        // Only in a world that has just begun, so nobody already playing is moved.
        if (!Rules.starts(armed, player.f_8924_.m_129783_().m_46467_())) return;

        ServerLevel space = player.f_8924_.m_129880_(VoidSpaceWorlds.SPACE);
        // Without the space world nothing happens and the setting stays on.
        if (space == null) return;

        SolarSystem.Body earth = SolarSystem.get("earth");
        double[] home = SolarSystem.place(earth.id());
        // The player starts above Earth's radius plus its band, with OVER_EARTH added on top.
        double above = earth.radius() + SolarSystem.band(earth) + Rules.OVER_EARTH;
        // The player keeps their own yaw and is given LOOK_DOWN as the second angle.
        player.m_8999_(space, home[0], home[1] + above, home[2], player.m_146908_(), Rules.LOOK_DOWN);

        // The chart goes in the main hand when it is empty, else into the inventory, else is dropped.
        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        ItemStack chart = new ItemStack(StarChartItem.STAR_CHART.get());
        if (held.m_41619_()) {
            player.m_21008_(InteractionHand.MAIN_HAND, chart);
        } else if (!player.m_150109_().m_36054_(chart)) {
            player.m_36176_(chart, false);
        }

        player.m_213846_(Component.m_237115_("message.teldavo_void_incursion.test_start"));

        // The setting is switched off and saved only after the move and the chart. Any earlier
        // return leaves it armed, so the next login inside the window tries again.
        startInSpace.set(false);
        startInSpace.save();
        TeldavoVoidIncursion.LOGGER.info(
                "[{}] The test start in space was used once and is switched off again.",
                "teldavo_void_incursion");
    }

    /** The feature's numbers, where they can be read. */
    public static final class Rules {
        private Rules() {}

        public static final boolean SHIPPED = false;

        /** The fresh-world window, in ticks of the Overworld's game time. */
        public static final int NEW_WORLD_TICKS = 600;

        /** How far above Earth's band the player starts. */
        public static final int OVER_EARTH = 100;

        /** A look well down, toward Earth. */
        public static final float LOOK_DOWN = 60;

        /** Whether a login is started in space: the setting is on and the world is new. */
        public static boolean starts(boolean armed, long worldNow) {
            // The comparison is strict, so a time of exactly 600 ticks no longer counts as new.
            return armed && worldNow < NEW_WORLD_TICKS;
        }
    }
}
