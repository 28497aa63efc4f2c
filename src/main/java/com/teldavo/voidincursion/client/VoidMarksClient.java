package com.teldavo.voidincursion.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.network.VoidMarkAskPacket;
import com.teldavo.voidincursion.network.VoidMarksPacket;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidMarks;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client's half of one's own marks: what the server last said about them, the key that opens
 * {@link VoidMarksScreen}, and the requests sent back to the server.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class VoidMarksClient {

    private static final String FEATURE = "Marks in the void";

    private VoidMarksClient() {
    }

    public static final KeyMapping MARKS = new KeyMapping(
        "key.teldavo_void_incursion.void_marks",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        // Comma by default.
        44,
        "key.categories.teldavo_void_incursion");

    /**
     * Stands for no word from the server: no marks, no ships, and an empty course kind, which
     * matches neither "world" nor "mark".
     */
    private static final VoidMarksPacket NOTHING = new VoidMarksPacket(20, List.of(), "", "", List.of());

    private static VoidMarksPacket told = NOTHING;

    /** Keeps the server's latest word, and refreshes the marks screen if it is open. */
    public static void told(VoidMarksPacket packet) {
        // A null packet resets to NOTHING rather than leaving stale data.
        told = packet == null ? NOTHING : packet;
        // Only the screen currently open is refreshed. A marks screen opened later reads told
        // afresh.
        if (Minecraft.m_91087_().f_91080_ instanceof VoidMarksScreen open) {
            open.changed();
        }
    }

    public static int most() {
        return told.most();
    }

    public static List<VoidMarks.Mark> marks() {
        return told.marks();
    }

    public static String courseKind() {
        return told.courseKind();
    }

    public static String course() {
        return told.course();
    }

    /** The player's ships as the server told them; what the bearings point at. */
    public static List<VoidMarksPacket.Ship> ships() {
        return told.ships();
    }

    /** The body whose world has this id, or {@code null}. */
    public static SolarSystem.Body bodyOfWorld(String world) {
        // First body in SolarSystem.bodies() order whose world id matches exactly. Bodies without
        // a world are skipped.
        for (SolarSystem.Body body : SolarSystem.bodies()) {
            ResourceKey<Level> key = VoidSpaceWorlds.worldOf(body);
            if (key != null && key.m_135782_().toString().equals(world)) {
                return body;
            }
        }
        return null;
    }

    /** The mark the course is set for, or {@code null} when the course is not a known mark. */
    public static VoidMarks.Mark courseMark() {
        if (!"mark".equals(told.courseKind())) {
            return null;
        }
        for (VoidMarks.Mark mark : told.marks()) {
            // Exact, case-sensitive name match. The first mark with that name wins.
            if (mark.name().equals(told.course())) {
                return mark;
            }
        }
        return null;
    }

    /** Is this mark the course? */
    public static boolean onCourse(VoidMarks.Mark mark) {
        // Matches by name alone, whether or not the mark is among the told marks.
        return "mark".equals(told.courseKind()) && mark.name().equals(told.course());
    }

    /** Is this body the course? */
    public static boolean onCourse(String body) {
        return "world".equals(told.courseKind()) && told.course().equals(body);
    }

    /** Sends a request about one's marks to the server; the answer comes back through {@link #told}. */
    public static void ask(int op, String value) {
        FailSoft.run(FEATURE, "asking the server about one's marks", () ->
            VoidIncursionNetwork.sendToServer(new VoidMarkAskPacket(op, value == null ? "" : value)));
    }

    @SubscribeEvent
    public static void onVoidMarksKey(TickEvent.ClientTickEvent event) {
        // Handled once per tick, at the end phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        FailSoft.run(FEATURE, "opening one's marks", () -> {
            Minecraft mc = Minecraft.m_91087_();
            // Use up every queued press; open only in game with no other screen up.
            while (MARKS.m_90859_()) {
                if (mc.f_91074_ != null && mc.f_91080_ == null) {
                    VoidMarksScreen.open(null);
                }
            }
        });
    }

    /** Forgets the marks on logging out, so the next world does not show them. */
    @SubscribeEvent
    public static void onVoidMarksWorldLeft(ClientPlayerNetworkEvent.LoggingOut event) {
        // Also empties the ship list, so the bearings drop the ship line after logging out.
        FailSoft.run(FEATURE, "forgetting one world's marks on leaving it", () -> told = NOTHING);
    }

    /**
     * Key and overlay registration fire on the mod bus. The outer class listens on the game bus
     * for ticks and logout.
     */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Keys {

        private Keys() {
        }

        @SubscribeEvent
        public static void onVoidMarksKeys(RegisterKeyMappingsEvent event) {
            FailSoft.run(FEATURE, "registering the key that opens one's marks", () -> event.register(MARKS));
        }

        @SubscribeEvent
        public static void onVoidBearingsOverlay(RegisterGuiOverlaysEvent event) {
            FailSoft.run(FEATURE, "putting a flyer's bearings on the screen",
                () -> event.registerAboveAll(VoidBearings.NAME, VoidBearings::render));
        }
    }
}
