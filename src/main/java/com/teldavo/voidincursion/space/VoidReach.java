package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionConfig;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The reach of the void: how far over and under its plane a flyer or a ship may go. Past it, a thing is
 * held back on the reach, and its motion further out is taken away; a player is told of it now and then.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class VoidReach {

    private static final String FEATURE = "The void's reach";

    public static final String SECTION = "the_void";

    // ---- config ----

    private static ForgeConfigSpec.IntValue reach;

    private VoidReach() {
    }

    /** Adds this mod's section to the server config file. */
    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return SECTION;
            }

            @Override
            public void define(ForgeConfigSpec.Builder builder) {
                reach = builder
                        .comment("How many blocks over and under its plane the void reaches. Nothing of this mod stops a flight before it;",
                                "at it a flyer or a ship is held and told. " + Rules.REACH + " is as far as the game itself still finds a thing where",
                                "it is - a server may set the reach nearer, never farther. Out, the void ends at the game's own border.")
                        .defineInRange("reach", Rules.REACH, Rules.REACH_LEAST, Rules.REACH);
                // marks in the void keep their setting in this same section
                VoidMarks.define(builder);
            }
        });
    }

    /**
     * Clamped to REACH_LEAST..REACH; the default is used while the config is not loaded.
     */
    public static int reach() {
        int n = Rules.REACH;
        if (reach != null) {
            try {
                n = reach.get();
            } catch (IllegalStateException notLoaded) {
                // the config is not loaded yet
                n = Rules.REACH;
            }
        }
        return Math.max(Rules.REACH_LEAST, Math.min(Rules.REACH, n));
    }

    /** The law of the reach, as pure functions. */
    public static final class Rules {

        /** Where the game itself stops finding a thing. The configured reach stays under this. */
        public static final int GAME_FINDS = 8_388_608;
        /** The default and farthest reach. */
        public static final int REACH = 8_000_000;
        public static final int REACH_LEAST = 1_000;

        /** How often, in ticks, a held player is told of the reach. */
        public static final int TELL_TICKS = 40;

        private Rules() {
        }

        /** Whether a position is beyond the reach. */
        public static boolean past(double y, int reach) {
            // Strictly beyond: with reach 1000, y 1000 is within and y 1000.01 is past.
            return y > reach || y < -reach;
        }

        /** Where a position is held: on the reach it tried to pass, and no further. */
        public static double held(double y, int reach) {
            // With reach 1000, y 1003.5 becomes 1000, y -1200 becomes -1000, and y 40 stays.
            if (y > reach) {
                return reach;
            }
            return y < -reach ? -reach : y;
        }

        /** The vertical motion after the reach: none of it drives further out. */
        public static double speedKept(double y, double vy) {
            // Only used for a position past the reach, so the sign of y shows which side it went
            // out. Above, only downward motion is kept: vy 0.8 becomes 0, vy -0.3 stays.
            if (y > 0) {
                return Math.min(0, vy);
            }
            return Math.max(0, vy);
        }

        /** Whether the reach is told this tick. */
        public static boolean tells(long gameTime) {
            // The same ticks for every held player: at 20 ticks a second, about every 2 seconds.
            return Math.floorMod(gameTime, TELL_TICKS) == 0;
        }
    }

    /**
     * Holds a thing in the void to the reach: it is put back on the reach and keeps the sideways part of
     * its motion and any vertical part heading back in.
     *
     * @return whether the thing was brought back
     */
    public static boolean hold(Entity thing) {
        if (thing == null || !VoidSpaceWorlds.isSpace(thing.m_9236_())) {
            return false;
        }
        int most = reach();
        double y = thing.m_20186_();
        // Only the height is checked and moved; x and z keep their place and their motion.
        if (!Rules.past(y, most)) {
            return false;
        }
        Vec3 speed = thing.m_20184_();
        thing.m_6034_(thing.m_20185_(), Rules.held(y, most), thing.m_20189_());
        thing.m_20334_(speed.f_82479_, Rules.speedKept(y, speed.f_82480_), speed.f_82481_);
        return true;
    }

    @SubscribeEvent
    public static void onVoidReachTick(TickEvent.PlayerTickEvent event) {
        // Only at the end of a server-side player's tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_20159_() || player.m_5833_()) {
            // riders and spectators are not held here
            return;
        }
        FailSoft.run(FEATURE, "holding a flyer at the void's reach", () -> {
            if (!VoidSpaceWorlds.isSpace(player.m_9236_())) {
                return;
            }
            int most = reach();
            double y = player.m_20186_();
            if (!Rules.past(y, most)) {
                return;
            }
            Vec3 speed = player.m_20184_();
            player.m_6021_(player.m_20185_(), Rules.held(y, most), player.m_20189_());
            player.m_20334_(speed.f_82479_, Rules.speedKept(y, speed.f_82480_), speed.f_82481_);
            if (Rules.tells(player.m_9236_().m_46467_())) {
                tell(player, most);
            }
        });
    }

    public static void tell(ServerPlayer player, int most) {
        player.m_5661_(Component.m_237110_("message.teldavo_void_incursion.void.reach",
                String.format(Locale.ROOT, "%,d", most)), true);
    }
}
