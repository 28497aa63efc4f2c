package com.teldavo.voidincursion.rift;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Chat and action-bar alerts about rifts and rift lords: what happened, on which world, how far and
 * which way. Lines near a rift offer a clickable course, which then keeps telling the player the
 * distance and compass direction until they arrive or the rift is gone.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class RiftAlerts
{
    private static final String NS = "teldavo_void_incursion";

    static final String COURSES = "Rift courses";

    private RiftAlerts() {}

    /** The direction of a horizontal offset as one of eight compass points. */
    public static Component way(double dx, double dz)
    {
        // wind always returns 0..7, a valid index into WINDS.
        return Component.m_237115_("message." + NS + ".rift.way." + Rules.WINDS[Rules.wind(dx, dz)]);
    }

    static void opened(ServerLevel level, VoidRift rift)
    {
        if (!RiftSettings.alerts()) return;
        Component world = worldNameOf(rift);
        Component stage = stageName(rift.stage());
        for (ServerPlayer p : players(level.m_7654_()))
        {
            if (onWorldOf(p, level, rift))
            {
                // Distance and direction are horizontal only; height is ignored.
                int far = Rules.apart(rift.m_20185_() - p.m_20185_(), rift.m_20189_() - p.m_20189_());
                Component way = way(rift.m_20185_() - p.m_20185_(), rift.m_20189_() - p.m_20189_());
                p.m_213846_(courseOffer(Component.m_237110_(
                    "message." + NS + ".rift.alert.open", world, stage, far, way), rift.m_20183_()));
                // The same news also appears on the action bar for players on the rift's world.
                p.m_5661_(Component.m_237110_(
                    "message." + NS + ".rift.alert.bar", stage, far, way)
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }
            else // players elsewhere still hear about it, without distance and direction
                p.m_213846_(Component.m_237110_(
                    "message." + NS + ".rift.alert.open_far", world, stage)
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
    }

    /** A rift grew to a new stage. */
    static void grew(ServerLevel level, VoidRift rift)
    {
        if (!RiftSettings.alerts()) return;
        Component world = worldNameOf(rift);
        Component stage = stageName(rift.stage());
        for (ServerPlayer p : players(level.m_7654_()))
        {
            if (onWorldOf(p, level, rift))
            {
                int far = Rules.apart(rift.m_20185_() - p.m_20185_(), rift.m_20189_() - p.m_20189_());
                Component way = way(rift.m_20185_() - p.m_20185_(), rift.m_20189_() - p.m_20189_());
                p.m_213846_(courseOffer(Component.m_237110_(
                    "message." + NS + ".rift.alert.grow", world, stage, far, way), rift.m_20183_()));
                p.m_5661_(Component.m_237110_(
                    "message." + NS + ".rift.alert.bar", stage, far, way)
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }
            else // players elsewhere still hear about it, without distance and direction
                p.m_213846_(Component.m_237110_(
                    "message." + NS + ".rift.alert.grow_far", world, stage)
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
    }

    /** A rift lord appeared. */
    static void lordDescends(ServerLevel level, RiftLord lord)
    {
        if (!RiftSettings.alerts()) return;
        Component world = worldNameOf(lord);
        for (ServerPlayer p : players(level.m_7654_()))
        {
            if (onWorldOf(p, level, lord))
            {
                int far = Rules.apart(lord.m_20185_() - p.m_20185_(), lord.m_20189_() - p.m_20189_());
                Component way = way(lord.m_20185_() - p.m_20185_(), lord.m_20189_() - p.m_20189_());
                p.m_213846_(courseOffer(Component.m_237110_(
                    "message." + NS + ".lord.descends", world, far, way)
                    .m_130940_(ChatFormatting.DARK_PURPLE), lord.m_20183_()));
            }
            else // players elsewhere still hear about it, without distance and direction
                p.m_213846_(Component.m_237110_(
                    "message." + NS + ".lord.descends_far", world)
                    .m_130940_(ChatFormatting.DARK_PURPLE));
        }
    }

    /** A rift lord fell — every player hears it, regardless of the alerts setting. */
    static void lordFallen(ServerLevel level, Entity lord)
    {
        Component line = Component.m_237110_("message." + NS + ".lord.fallen",
            worldNameOf(lord), 10).m_130940_(ChatFormatting.GOLD);
        for (ServerPlayer p : players(level.m_7654_()))
            p.m_213846_(line);
    }

    /** Lists the given rifts to a player, each with distance, direction and a course to click. */
    static void map(ServerLevel level, ServerPlayer master, List<? extends VoidRift> rifts)
    {
        // With no rifts the player gets only the "none" line, without the header.
        if (rifts.isEmpty())
        {
            master.m_213846_(Component.m_237115_("message." + NS + ".guild.map_none")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
            return;
        }
        master.m_213846_(Component.m_237110_("message." + NS + ".guild.map",
            worldNameOf(master), rifts.size()).m_130940_(ChatFormatting.LIGHT_PURPLE));
        for (VoidRift rift : rifts)
        {
            int far = Rules.apart(rift.m_20185_() - master.m_20185_(), rift.m_20189_() - master.m_20189_());
            Component way = way(rift.m_20185_() - master.m_20185_(), rift.m_20189_() - master.m_20189_());
            master.m_213846_(courseOffer(Component.m_237110_(
                "message." + NS + ".guild.map_rift", stageName(rift.stage()), far, way),
                rift.m_20183_()));
        }
    }

    /** A rift sealed — everyone but the players near it hears it. */
    static void sealed(ServerLevel level, VoidRift rift, List<ServerPlayer> near)
    {
        if (!RiftSettings.alerts()) return;
        Component line = Component.m_237110_("message." + NS + ".rift.alert.sealed",
            worldNameOf(rift)).m_130940_(ChatFormatting.LIGHT_PURPLE);
        // Players in near get nothing from here.
        for (ServerPlayer p : players(level.m_7654_()))
            if (!near.contains(p))
                p.m_213846_(line);
    }

    /** Makes a line clickable: clicking runs {@code /voidrift course} towards the given position. */
    private static MutableComponent courseOffer(MutableComponent line, BlockPos at)
    {
        // The target is the rift's block position. The click runs the command as the player who
        // clicks.
        String command = "/voidrift course " + at.m_123341_() + " " + at.m_123342_() + " " + at.m_123343_();
        return line.m_130938_(style -> style.m_131140_(ChatFormatting.LIGHT_PURPLE)
            .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                Component.m_237115_("message." + NS + ".rift.alert.click"))));
    }

    /**
     * A course a player chose towards a rift. Courses live only in memory and are dropped when the
     * player logs out, arrives, or the rift is gone.
     */
    record Course(ResourceKey<Level> world, BlockPos at) {}

    /**
     * A ConcurrentHashMap lets the tick loop remove entries while it iterates over them.
     */
    private static final Map<UUID, Course> COURSES_SET = new ConcurrentHashMap<>();

    static void setCourse(ServerPlayer player, BlockPos at)
    {
        // The course's world is the dimension the player is in when choosing it. Setting a new
        // course replaces the old one.
        COURSES_SET.put(player.m_20148_(), new Course(player.m_9236_().m_46472_(), at));
        // +0.5 aims at the block's centre, so x = 100 is measured from 100.5.
        int far = Rules.apart(at.m_123341_() + 0.5 - player.m_20185_(), at.m_123343_() + 0.5 - player.m_20189_());
        player.m_213846_(Component.m_237110_("message." + NS + ".rift.course.set",
            far, way(at.m_123341_() + 0.5 - player.m_20185_(), at.m_123343_() + 0.5 - player.m_20189_()))
            .m_130940_(ChatFormatting.LIGHT_PURPLE));
    }

    /** Once a second, tells every player on a course the distance and direction to its end. */
    @SubscribeEvent
    public static void onRiftCourse(TickEvent.ServerTickEvent event)
    {
        // Only the END phase counts, so this runs once per tick, and not at all when no course is
        // set.
        if (event.phase != TickEvent.Phase.END || COURSES_SET.isEmpty()) return;
        MinecraftServer server = event.getServer();
        // With COURSE_TICKS 20, updates go out on ticks 0, 20, 40 and so on.
        if (server.m_129921_() % Rules.COURSE_TICKS != 0) return;
        FailSoft.run(COURSES, "telling a player the way to a rift", () -> {
            for (var e : COURSES_SET.entrySet())
            {
                ServerPlayer p = server.m_6846_().m_11259_(e.getKey());
                Course c = e.getValue();
                // The player is no longer online, so the course is dropped.
                if (p == null)
                {
                    COURSES_SET.remove(e.getKey());
                    continue;
                }
                // In another dimension the course is kept silently until the player returns.
                if (!p.m_9236_().m_46472_().equals(c.world())) continue;
                ServerLevel level = p.m_284548_();
                double dx = c.at().m_123341_() + 0.5 - p.m_20185_();
                double dz = c.at().m_123343_() + 0.5 - p.m_20189_();
                // Arrival is checked first, so reaching a spot whose rift has vanished still
                // reports arrival.
                if (Rules.arrived(dx, dz))
                {
                    COURSES_SET.remove(e.getKey());
                    p.m_5661_(Component.m_237115_("message." + NS + ".rift.course.arrived")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
                    continue;
                }
                // only a loaded spot can prove the rift is gone
                if (level.m_143340_(c.at()) && !riftAt(level, c.at()))
                {
                    // A loaded target with no rift nearby ends the course. An unloaded target
                    // keeps the course, and the player keeps getting the way.
                    COURSES_SET.remove(e.getKey());
                    p.m_5661_(Component.m_237115_("message." + NS + ".rift.course.gone")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
                    continue;
                }
                p.m_5661_(Component.m_237110_("message." + NS + ".rift.course",
                    Rules.apart(dx, dz), way(dx, dz)).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }
        });
    }

    /** No course outlives the player's session. */
    @SubscribeEvent
    public static void onRiftCourseLeft(PlayerEvent.PlayerLoggedOutEvent event)
    {
        FailSoft.run(COURSES, "forgetting a course",
            () -> COURSES_SET.remove(event.getEntity().m_20148_()));
    }

    private static boolean riftAt(ServerLevel level, BlockPos at)
    {
        for (VoidRift r : VoidRifts.riftsIn(level))
            if (r.m_20183_().m_123331_(at) <= 100D) return true;
        return false;
    }

    private static List<ServerPlayer> players(MinecraftServer server)
    {
        // A null server gives an empty list. Otherwise this is a snapshot, so callers never walk
        // the live player list.
        return server == null ? List.of() : List.copyOf(server.m_6846_().m_11314_());
    }

    /** The name a player hears: the world body when void space has one, Earth otherwise. */
    static Component worldName(Level level)
    {
        SolarSystem.Body body = VoidSpaceWorlds.bodyOf(level);
        // A level with no body is named Earth.
        String id = body == null ? "earth" : body.id();
        return Component.m_237115_("body." + NS + "." + id);
    }

    static Component worldNameOf(Entity e)
    {
        String id = VoidRifts.worldKeyOf(e);
        // An entity with no world key is announced as being in open void.
        return id == null ? Component.m_237115_("message." + NS + ".rift.open_void")
            : Component.m_237115_("body." + NS + "." + id);
    }

    /** Whether the player is on the same dimension as the entity, and in space on the same body. */
    static boolean onWorldOf(ServerPlayer p, ServerLevel level, Entity e)
    {
        if (!p.m_9236_().m_46472_().equals(level.m_46472_())) return false;
        return !VoidSpaceWorlds.isSpace(level) // outside space the dimension is the world
            || Objects.equals(VoidRifts.worldKeyOf(p), VoidRifts.worldKeyOf(e)); // space: one world body
    }

    static Component stageName(int stage)
    {
        return Component.m_237115_("message." + NS + ".rift.stage." + RiftRules.stageName(stage));
    }

    public static final class Rules
    {
        private Rules() {}

        /** Ticks between course updates — once a second. */
        public static final int COURSE_TICKS = 20;

        /** Within this many blocks of the target the course is done. */
        public static final int ARRIVED = 30;

        /** A rift within this many blocks of a course's target still counts as its rift. */
        public static final int SAME_RIFT = 10;

        /** The eight compass points, as translation key suffixes. */
        public static final String[] WINDS =
        {"north", "north_east", "east", "south_east", "south", "south_west", "west", "north_west"};

        /** Which of the eight winds a horizontal offset lies toward (0 = north = −z, 2 = east). */
        public static int wind(double dx, double dz)
        {
            if (dx == 0.0 && dz == 0.0) return 0; // no offset: north
            double degrees = Math.toDegrees(Math.atan2(dx, -dz)); // 0 = −z (north)
            // For example (10, 0) gives 90° and index 2, east; (−10, 0) gives −90°, which floorMod
            // turns into 6, west; exactly 22.5° rounds up to 1, north-east.
            return Math.floorMod((int) Math.round(degrees / 45.0), WINDS.length);
        }

        /** Horizontal distance in blocks, rounded. */
        public static int apart(double dx, double dz)
        {
            // For example, an offset of (3, 4) is 5 blocks.
            return (int) Math.round(Math.sqrt(dx * dx + dz * dz));
        }

        /** Arrived: within thirty blocks horizontally. */
        public static boolean arrived(double dx, double dz)
        {
            // Compared squared to skip the square root: (20, 22) gives 884, within 900, so the
            // player has arrived.
            return dx * dx + dz * dz <= (double) ARRIVED * ARRIVED;
        }
    }
}
