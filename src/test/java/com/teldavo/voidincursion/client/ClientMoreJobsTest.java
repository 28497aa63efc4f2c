/*
 * Exercises more client jobs through Launcher: the sky over mars, the marks screen and the
 * bearings HUD. sky() renders one frame and returns the shader colours of the meshes drawn since,
 * so the day, night, seam and haze cases are told apart by colour and alpha. press() finds a
 * button by the end of its label key and clicks its centre, and asked() lists the mark asks sent
 * since a channel count, so each step on the marks screen is checked by what it sends. Each test
 * puts back the air, screen, course and logins it changed in a finally block.
 */
package com.teldavo.voidincursion.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.network.VoidMarkAskPacket;
import com.teldavo.voidincursion.network.VoidMarksPacket;
import com.teldavo.voidincursion.network.WorldAirsPacket;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.ships.VoidShips;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidMarks;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The client's jobs CL5 (other worlds over an air world), CL11 (marks window) and CL12 (bearings HUD). */
class ClientMoreJobsTest {

    static final String SPACE = "teldavo_void_incursion:space";

    /**
     * Same two boots as ClientJobsTest, once for this class.
     */
    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        Launcher.boot(true);
    }

    /**
     * FailSoft.down() must be empty after every test here too.
     */
    @AfterEach
    void nothingStoodDown() {
        assertEquals(Set.of(), FailSoft.down());
    }

    static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    /** One frame of the game (its level renderer posts the stage after the sky); gives the shader colours of the meshes drawn. */
    static List<float[]> sky() {
        // Read before rendering so drawnSince returns only this frame's meshes.
        int before = VertexBuffer.draws();
        mc().f_91063_.m_109089_(1f, 0L, new PoseStack());
        return VertexBuffer.drawnSince(before);
    }

    /**
     * Packs the first three channels into one RGB int, rounding each to 0..255; {1, 0.5, 0} gives
     * 255<<16 | 128<<8 | 0. Alpha is dropped so the result compares with a body's colour.
     */
    static int rgb(float[] c) {
        return Math.round(c[0] * 255) << 16 | Math.round(c[1] * 255) << 8 | Math.round(c[2] * 255);
    }

    /**
     * CL5: on mars at y 100, day time 6000 draws only Phobos's and Deimos's colours, each at alpha
     * round(255*0.6)/255 = 153/255; at 18000 everything is opaque and other colours appear. At y
     * 430 the seam share lies between 0 and 1, a black mesh is drawn at that share and the moons'
     * alpha becomes round(255*0.6*(1-seam))/255. A haze at HAZE_HIDES draws nothing.
     */
    @Test
    void cl5_otherWorldsShowOverAnAirWorldAt60PercentByDayAllAtNightUnderTheSeamAndNotThroughThickHaze() {
        SolarSystem.Body mars = SolarSystem.get("mars");
        ServerPlayer sp = Launcher.login("i16b_sky", Launcher.levelKey("teldavo_void_incursion:mars"), new BlockPos(16000, 100, 16000));
        ClientLevel level = mc().f_91073_;
        level.m_46738_(0); // the server's clock, as its time packet tells the client
        Set<Integer> moons = Set.of(SolarSystem.get("phobos").colour(), SolarSystem.get("deimos").colour());
        try {
            level.setDayTime(6000);
            List<float[]> day = sky();
            assertFalse(day.isEmpty());
            for (float[] c : day) {
                assertTrue(moons.contains(rgb(c)), "by day only Mars' own moons are drawn");
                assertEquals(Math.round(255 * 0.6f) / 255f, c[3], 1e-6f, "as discs at 60 %");
            }
            level.setDayTime(18000);
            List<float[]> night = sky();
            // An exact float compare: night alpha must be exactly 1, not merely close to it.
            assertTrue(night.stream().allMatch(c -> c[3] == 1f), "all of it at night");
            assertTrue(night.stream().anyMatch(c -> !moons.contains(rgb(c))), "far worlds show as points at night");

            level.setDayTime(6000);
            mc().f_91074_.m_6034_(16000.5, 430, 16000.5);
            float seam = SeamSky.share(level, mc().f_91074_.m_20188_());
            assertTrue(seam > 0 && seam < 1);
            List<float[]> high = sky();
            // Exact match against the seam value, so the veil must be drawn at precisely the share
            // SeamSky gives.
            assertTrue(high.stream().anyMatch(c -> rgb(c) == 0 && c[3] == seam), "space's veil over the world's sky");
            assertTrue(high.stream().anyMatch(c -> moons.contains(rgb(c))
                    && c[3] == Math.round(255 * 0.6f * (1 - seam)) / 255f), "the moons fade as the seam grows");
            mc().f_91074_.m_6034_(16000.5, 100, 16000.5);

            // BufferUploader's count is checked too, so hidden worlds must draw through neither
            // path.
            int meshes = BufferUploader.draws();
            // The array is pressure and then two gas values, in the order of the restore below,
            // which sends mars.pressure() and its oxygen and carbon dioxide shares.
            VoidIncursionNetwork.sendTo(sp, new WorldAirsPacket(false, Map.of("mars", new int[] {HomeSky.Rules.HAZE_HIDES, 20, 9530})));
            assertEquals(List.of(), sky(), "a haze of 1,000,000 hides them");
            assertEquals(meshes, BufferUploader.draws());
        } finally {
            // Restores mars's own air so later tests see the real values, then logs out.
            VoidIncursionNetwork.sendTo(sp, new WorldAirsPacket(false, Map.of("mars", new int[] {mars.pressure(),
                    SolarSystem.share(mars, "oxygen"), SolarSystem.share(mars, "carbon_dioxide")})));
            Launcher.logout(sp);
        }
    }

    /** The asks the client sent to the server since {@code from}. */
    static List<VoidMarkAskPacket> asked(int from) {
        // Indexes into the channel's full delivery list, so from must be a size read earlier in
        // the same run; only VoidMarkAskPacket messages are kept.
        var all = VoidIncursionNetwork.CHANNEL.delivered();
        return all.subList(from, all.size()).stream().map(d -> d.message())
                .filter(m -> m instanceof VoidMarkAskPacket).map(m -> (VoidMarkAskPacket) m).toList();
    }

    static String key(Component c) {
        // Translation key for translatable components, else the plain string, so buttons with
        // literal labels can still be found.
        return c.m_214077_() instanceof TranslatableContents t ? t.m_237508_() : c.getString();
    }

    /** A mouse press and release on the middle of the screen's button whose label key ends so. */
    static void press(Screen screen, String end) {
        // The first widget in children order whose key ends with end; a missing button fails with
        // that suffix in the message.
        AbstractWidget b = screen.m_6702_().stream().filter(w -> w instanceof AbstractWidget a && key(a.m_6035_()).endsWith(end))
                .map(w -> (AbstractWidget) w).findFirst().orElseThrow(() -> new AssertionError("no button " + end));
        // The middle of the button: for one at x 100 that is 150 wide the press lands at 175.
        double x = b.m_252754_() + b.m_5711_() / 2.0;
        double y = b.m_252907_() + b.m_93694_() / 2.0;
        screen.m_6375_(x, y, 0);
        screen.m_6348_(x, y, 0);
    }

    /**
     * CL11: opening the screen asks for the list; typing Beacon and pressing set marks the
     * player's spot; the course button toggles and its second press clears the course; remove
     * sends nothing until sure is pressed; two blank sets give Mark 1 and Mark 2, which are
     * removed again before Done closes the screen.
     */
    @Test
    void cl11_theCommaKeyOpensOnesMarksWhereOneIsSetSteeredForAndRemovedOnTheSecondPress() {
        ServerPlayer sp = Launcher.login("i16b_marks", Launcher.levelKey(SPACE), new BlockPos(16100, 100, 16000));
        try {
            int sent = VoidIncursionNetwork.CHANNEL.delivered().size();
            VoidMarksClient.MARKS.click();
            Launcher.ticks(1);
            VoidMarksScreen screen = assertInstanceOf(VoidMarksScreen.class, mc().f_91080_);
            assertEquals(List.of(new VoidMarkAskPacket(0, "")), asked(sent), "opening asks for the list");

            "Beacon".chars().forEach(c -> screen.m_5534_((char) c, 0));
            press(screen, ".set");
            assertEquals(List.of(new VoidMarks.Mark("Beacon", sp.m_20185_(), sp.m_20186_(), sp.m_20189_())),
                    VoidMarksClient.marks(), "the typed name is marked where the player is");

            press(screen, ".course");
            assertTrue(VoidMarksClient.onCourse(VoidMarksClient.marks().get(0)));
            press(screen, ".on_course");
            assertFalse(VoidMarksClient.onCourse(VoidMarksClient.marks().get(0)), "a second press clears the course");

            // Recounted so only the removal's packets are compared.
            sent = VoidIncursionNetwork.CHANNEL.delivered().size();
            press(screen, ".remove");
            assertEquals(List.of(), asked(sent), "the first press only asks again");
            press(screen, ".sure");
            assertEquals(List.of(new VoidMarkAskPacket(2, "Beacon")), asked(sent));
            assertEquals(List.of(), VoidMarksClient.marks());

            press(screen, ".set");
            press(screen, ".set");
            assertEquals(List.of("Mark 1", "Mark 2"), VoidMarksClient.marks().stream().map(VoidMarks.Mark::name).toList(),
                    "two blank marks take the plain line with 1 and with 2");
            // Removes the two blank marks with the same ask the sure press sent, so they do not
            // stay behind.
            VoidMarksClient.ask(2, "Mark 1");
            VoidMarksClient.ask(2, "Mark 2");

            press(screen, "gui.done");
            assertNull(mc().f_91080_);
        } finally {
            // Clears any screen a failed step left open before logging out.
            mc().m_91152_(null);
            Launcher.logout(sp);
        }
    }

    /**
     * CL12: with the course on mars, the HUD draws place, course and nearest in that order; place
     * shows the figures with thousands commas, and the course shows mars's far distance turned to
     * the sky by its radius and band, plus above or below by mars's y against 100. Later steps
     * check the ten-tick refresh, the debug screen and the way to one's ship.
     */
    @Test
    void cl12_theBearingsTellThePlaceTheCourseTheNearestWorldAndTheWayToOnesShipUnlessAboard() {
        ServerPlayer sp = Launcher.login("i16b_bearings", Launcher.levelKey(SPACE), new BlockPos(16200, 100, 16000));
        ClientLevel level = mc().f_91073_;
        String k = "hud.teldavo_void_incursion.bearings.";
        VoidShip ship = null;
        try {
            // A known game time, so the refresh below can be stepped in tens from it.
            level.m_46738_(100_000);
            VoidMarksClient.ask(VoidMarks.Rules.COURSE_WORLD, "mars");
            List<Component> said = ClientJobsTest.hud(new ClientJobsTest.Lines()).of(k);
            assertEquals(List.of(k + "place", k + "course", k + "nearest"), said.stream().map(ClientMoreJobsTest::key).toList());
            assertArrayEquals(new Object[] {"16,201", "100", "16,001"}, ((TranslatableContents) said.get(0).m_214077_()).m_237523_());
            assertEquals("Place: 16,201, 100, 16,001", said.get(0).getString(), "the file's words with the figures");

            double[] at = SolarSystem.place("mars");
            SolarSystem.Body mars = SolarSystem.get("mars");
            double far = VoidBearings.Rules.toSky(VoidBearings.Rules.far(at[0] - 16200.5, at[1] - 100, at[2] - 16000.5),
                    mars.radius(), SolarSystem.band(mars));
            Object[] course = ((TranslatableContents) said.get(1).m_214077_()).m_237523_();
            assertEquals("body.teldavo_void_incursion.mars", key((Component) course[0]));
            assertEquals(VoidBearings.Rules.blocks(far), course[1]);
            assertEquals(k + (at[1] > 100 ? "above" : "below"), key(said.get(1).m_7360_().get(0)));
            Object[] nearest = ((TranslatableContents) said.get(2).m_214077_()).m_237523_();
            assertEquals("body.teldavo_void_incursion." + VoidBearings.Rules.nearest(16200.5, 100, 16000.5).id(),
                    key((Component) nearest[0]));

            mc().setDebugScreenShown(true);
            try {
                // Still three lines: the refresh waits until ten ticks have passed.
                assertEquals(3, ClientJobsTest.hud(new ClientJobsTest.Lines()).of(k).size(), "kept until ten ticks pass");
                // Ten ticks on the lines are rebuilt, and place drops out while the debug screen
                // shows.
                level.m_46738_(100_010);
                assertEquals(List.of(k + "course", k + "nearest"), ClientJobsTest.hud(new ClientJobsTest.Lines()).keys(k),
                        "the debug screen already tells the place");
            } finally {
                mc().setDebugScreenShown(false);
            }

            // A skiff 30 above and 40 along z from the player, so its straight-line distance is
            // sqrt(30*30 + 40*40) = 50.
            ship = (VoidShip) VoidShips.TYPES.get(ShipFleet.Kind.JADE_LEAF_SKIFF).get().m_20615_(level);
            ship.m_6034_(16200.5, 130, 16040.5);
            level.m_7967_(ship);
            // Tells the client about the skiff with its kind, level and position; ten ticks later
            // the lines are rebuilt with it.
            VoidIncursionNetwork.sendTo(sp, new VoidMarksPacket(20, List.of(), VoidMarks.Rules.WORLD, "mars",
                    List.of(new VoidMarksPacket.Ship(ship.m_20148_(), "jade_leaf_skiff", SPACE, 16200.5, 130, 16040.5))));
            level.m_46738_(100_020);
            said = ClientJobsTest.hud(new ClientJobsTest.Lines()).of(k);
            // The ship line is drawn last.
            Component line = said.get(said.size() - 1);
            assertEquals(k + "ship", key(line));
            assertEquals("50", ((TranslatableContents) line.m_214077_()).m_237523_()[0], "30 up and 40 along");
            assertEquals(k + "above", key(line.m_7360_().get(0)));

            // Once aboard, the next refresh must leave the ship line out.
            assertTrue(mc().f_91074_.m_7998_(ship, true));
            level.m_46738_(100_030);
            assertFalse(ClientJobsTest.hud(new ClientJobsTest.Lines()).keys(k).contains(k + "ship"), "aboard, no way to the ship is shown");
        } finally {
            // The player is dismounted before the ship is removed, and the course is cleared, so
            // later tests start without either.
            if (ship != null) {
                mc().f_91074_.m_8127_();
                ship.m_146870_();
            }
            VoidMarksClient.ask(VoidMarks.Rules.COURSE_NONE, "");
            Launcher.logout(sp);
        }
    }
}
