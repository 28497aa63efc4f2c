package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Puts players on a world's ground rather than in space or the void:
 * <ul>
 *   <li>whoever comes back to life in space wakes on the configured world's ground,</li>
 *   <li>whoever joins far below or above a world is set down on its ground,</li>
 *   <li>whoever is set down lands softly.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class SpawnOnWorlds {

    private SpawnOnWorlds() {}

    private static final String FEATURE = "Coming into the game on a world";

    /**
     * Sends whoever came back to life in space to a world's ground. Returning from
     * the End is left alone.
     *
     * @param event the respawn
     */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Coming back from the End is left to the game.
        if (event.isEndConquered()) return;

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        FailSoft.run(FEATURE, "setting down on a world whoever came back to life in the void", () -> {
            // Only a respawn into a space world is moved. The check is inside FailSoft, so a
            // failure leaves the respawn as it is.
            if (!VoidSpaceWorlds.isSpace(player.m_9236_())) return;
            wake(player);
        });
    }

    /**
     * Sets a player down on the ground at the wake world's spawn, or the overworld's
     * where that world has no ground there.
     *
     * @param player who is set down
     */
    private static void wake(ServerPlayer player) {
        ServerLevel level = wakeWorld(player.f_8924_);
        // MOTION_BLOCKING_NO_LEAVES does not count leaves as ground.
        BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, level.m_220360_());
        // No ground at the wake world's spawn: fall back to the overworld.
        if (!Rules.hasGround(ground.m_123342_(), level.m_141937_())) {
            // The overworld is used without checking its own ground.
            level = player.f_8924_.m_129783_();
            ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, level.m_220360_());
        }
        // The +0.5 centres the player on the block.
        player.m_8999_(level, ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        // Marked after the move, so any drop onto the ground does no harm.
        SpaceLanding.mark(player);
    }

    /**
     * Sets a player down where they are: onto the ground under them if they are
     * above it, softly where they are otherwise, and onto the wake world where they
     * are in open space or have no ground under them.
     *
     * @param player who is set down
     */
    public static void setDown(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // In open space no heightmap is read and ground stays null. Rules.setDown then gives WAKE,
        // so ground is never dereferenced below.
        boolean open = VoidSpaceWorlds.openAt(level, player.m_20185_(), player.m_20186_(), player.m_20189_());
        BlockPos ground = open ? null : level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.m_274561_(player.m_20185_(), level.m_141937_(), player.m_20189_()));
        // The floor is passed for groundY only when there is no ground, and then WAKE comes first,
        // so it is never compared.
        int how = Rules.setDown(open,
                ground != null && Rules.hasGround(ground.m_123342_(), level.m_141937_()),
                player.m_20186_(),
                ground == null ? level.m_141937_() : ground.m_123342_());
        if (how == Rules.WAKE) {
            wake(player);
            return;
        }
        if (how == Rules.ONTO_GROUND) {
            // Only reached when ground was found above the floor, so ground is not null here.
            player.m_8999_(level, player.m_20185_(), ground.m_123342_(), player.m_20189_(),
                    player.m_146908_(), player.m_146909_());
        }
        // Both ONTO_GROUND and SOFTLY reach this: m_20334_ with zeros, then the mark.
        player.m_20334_(0.0, 0.0, 0.0);
        SpaceLanding.mark(player);
    }

    /**
     * The world named by the setting if the server has it and it is not space,
     * otherwise the overworld.
     *
     * @param server the server
     * @return the world to wake on
     */
    private static ServerLevel wakeWorld(MinecraftServer server) {
        // A named world that is missing or is space falls back to HOME. If HOME itself is missing,
        // the overworld is used.
        String home = Rules.wakeIn(SpawnOnWorldsSettings.wakeIn(),
                id -> world(server, id) != null,
                id -> {
                    ServerLevel level = world(server, id);
                    return level != null && VoidSpaceWorlds.isSpace(level);
                });
        ServerLevel level = world(server, home);
        return level != null ? level : server.m_129783_();
    }

    private static ServerLevel world(MinecraftServer server, String id) {
        // A null id gives no world.
        ResourceLocation name = id == null ? null : ResourceLocation.m_135820_(id);
        return name == null ? null : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, name));
    }

    /**
     * Sets down on the ground whoever joins a world below its floor or too far over
     * its top; where there is no ground under them, they wake on the wake world.
     * Space is left alone.
     *
     * @param event the login
     */
    @SubscribeEvent
    public static void onJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        FailSoft.run(FEATURE, "setting down on its ground whoever joins where no world holds them", () -> {
            ServerLevel level = player.m_284548_();
            // Space is left alone.
            if (VoidSpaceWorlds.isSpace(level)) return;
            // Only players below the floor, or more than overTop blocks over the top, are moved.
            // Anyone in between joins where they were.
            if (!Rules.outOfReach(player.m_20186_(), level.m_141937_(), level.m_151558_(),
                    SpawnOnWorldsSettings.overTop())) return;
            BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.m_274561_(player.m_20185_(), level.m_141937_(), player.m_20189_()));
            // No ground in this column, so they wake on the wake world instead.
            if (!Rules.hasGround(ground.m_123342_(), level.m_141937_())) {
                wake(player);
                return;
            }

            player.m_8999_(level, player.m_20185_(), ground.m_123342_(), player.m_20189_(),
                    player.m_146908_(), player.m_146909_());
            SpaceLanding.mark(player);
        });
    }

    /** The setting-down rules, kept apart from the game. */
    public static final class Rules {
        private Rules() {}

        /** The world woken on where no other is named. */
        public static final String HOME = "minecraft:overworld";

        /** How far over a world's top one may be before being set down. */
        public static final int OVER_TOP = 60;

        /** The most {@link #OVER_TOP} may be set to. */
        public static final int OVER_TOP_MOST = 10_000;

        /** How a player is set down: woken on a world, moved onto the ground, or let fall softly. */
        public static final int WAKE = 0;
        public static final int ONTO_GROUND = 1;
        public static final int SOFTLY = 2;

        /**
         * {@link #outOfReach(double, int, int, int)} at {@link #OVER_TOP}.
         *
         * @param y     where they are
         * @param floor the world's floor
         * @param top   the world's top
         * @return {@code true} when below the floor or too far over the top
         */
        public static boolean outOfReach(double y, int floor, int top) {
            return outOfReach(y, floor, top, OVER_TOP);
        }

        /**
         * Whether a height is below a world's floor or more than {@code over} blocks
         * over its top.
         *
         * @param y     where they are
         * @param floor the world's floor
         * @param top   the world's top
         * @param over  how far over the top is still allowed; a negative one counts as 0
         * @return {@code true} when below the floor or too far over the top
         */
        public static boolean outOfReach(double y, int floor, int top, int over) {
            // E.g. floor -64, top 320, over 60: y -64.5 and 380.5 are out, while -64 and 380 are
            // in. A negative over counts as 0.
            return y < floor || y > top + Math.max(0, over);
        }

        /**
         * How a player is set down.
         *
         * @param openVoid    in open space
         * @param groundUnder whether there is ground under them
         * @param y           where they are
         * @param groundY     the ground's height
         * @return {@link #WAKE}, {@link #ONTO_GROUND} or {@link #SOFTLY}
         */
        public static int setDown(boolean openVoid, boolean groundUnder, double y, int groundY) {
            // WAKE wins over everything else. After that, a height equal to the ground counts as
            // SOFTLY, not ONTO_GROUND.
            if (openVoid || !groundUnder) return WAKE;
            return y > groundY ? ONTO_GROUND : SOFTLY;
        }

        /**
         * Whether the heightmap found ground: a top above the floor.
         *
         * @param top   the heightmap's top
         * @param floor the world's floor
         * @return {@code true} when there is ground
         */
        public static boolean hasGround(int top, int floor) {
            // A top equal to the floor counts as no ground.
            return top > floor;
        }

        /**
         * @param asked  the world named by the setting
         * @param has    whether the server has such a world
         * @param isVoid whether that world is space
         * @return the trimmed name when it names a world the server has that is not
         *         space, otherwise {@link #HOME}
         */
        public static String wakeIn(String asked, Predicate<String> has, Predicate<String> isVoid) {
            if (asked == null) return HOME;
            // Trimmed, so spaces around the setting still name the world, and the trimmed name is
            // what is returned.
            String wanted = asked.trim();
            // Blank, unknown or space gives HOME; has is tested before isVoid.
            if (wanted.isEmpty() || !has.test(wanted) || isVoid.test(wanted)) return HOME;
            return wanted;
        }
    }
}
