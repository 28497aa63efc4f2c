/*
 * Drives the mod's client code end to end through Launcher, which boots both sides and logs named
 * players in at x positions 100 apart. Each test logs in, advances ticks or renders a frame, then
 * checks what the client classes, the saved config file, the HUD text or the network channel show.
 * Lines and Boxes are recording surfaces: they capture the text components or filled rectangles a
 * render pass draws, so HUD and screen output can be asserted without reading pixels. After every
 * test FailSoft.down() must be the empty set, so a job that stood itself down fails the test that
 * caused it.
 */
package com.teldavo.voidincursion.client;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.network.SpaceCrossingPacket;
import com.teldavo.voidincursion.network.VoidAirPacket;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.network.WorldAirsPacket;
import com.teldavo.voidincursion.space.AirBand;
import com.teldavo.voidincursion.space.LandingPod;
import com.teldavo.voidincursion.ships.ShipVoidPace;
import com.teldavo.voidincursion.ships.client.ShipModel;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.SpacePace;
import com.teldavo.voidincursion.space.TallWorlds;
import com.teldavo.voidincursion.space.VoidAir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The client's jobs (CL1-CL15, CORE3), on the launcher's client side added to its server. */
class ClientJobsTest {

    /**
     * Resource id of space's level, passed to Launcher.levelKey and used as the expected level
     * after a crossing.
     */
    static final String SPACE = "teldavo_void_incursion:space";

    /**
     * Runs once for the whole class, booting with false and then with true; every test below
     * relies on both boots having run.
     */
    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        Launcher.boot(true);
    }

    /**
     * Runs after every test, failing ones included, so a job that went down is reported against
     * the test that brought it down rather than a later one.
     */
    @AfterEach
    void nothingStoodDown() {
        assertEquals(java.util.Set.of(), FailSoft.down());
    }

    /** A HUD surface that keeps the lines the code writes on it. */
    static final class Lines extends GuiGraphics {
        /**
         * Every component passed to either overridden text call, in draw order across the whole
         * frame; of() filters it afterwards.
         */
        final List<Component> said = new ArrayList<>();

        Lines() {
            super(Minecraft.m_91087_());
        }

        /**
         * Records the text and still draws it through the parent, so the return value stays what
         * the parent computes.
         */
        @Override
        public int m_280614_(Font font, Component text, int x, int y, int colour, boolean shadow) {
            said.add(text);
            return super.m_280614_(font, text, x, y, colour, shadow);
        }

        /**
         * This overload records the text but draws nothing and hands back x unchanged; only the
         * recorded list matters to the tests.
         */
        @Override
        public int m_280430_(Font font, Component text, int x, int y, int colour) {
            said.add(text);
            return x;
        }

        /** The lines whose key starts so (one overlay's, as a HUD frame draws them all). */
        List<Component> of(String prefix) {
            // Matches by translation key via ClientMoreJobsTest.key, which falls back to the plain
            // string for non-translatable components, so literal text can match a prefix too.
            return said.stream().filter(c -> ClientMoreJobsTest.key(c).startsWith(prefix)).toList();
        }

        /**
         * Same filter, but yields the keys, for asserting which lines appeared and in what order.
         */
        List<String> keys(String prefix) {
            return of(prefix).stream().map(ClientMoreJobsTest::key).toList();
        }
    }

    /**
     * Read afresh on every call because a level crossing replaces the local player object, as cl7
     * asserts.
     */
    static LocalPlayer local() {
        return Minecraft.m_91087_().f_91074_;
    }

    /** One frame of the game's HUD drawn on this surface. */
    static <G extends GuiGraphics> G hud(G g) {
        ((ForgeGui) Minecraft.m_91087_().f_91065_).render(g, 0f);
        // Hands back the same surface so a test can chain hud(new Lines()).of(...).
        return g;
    }

    /**
     * CL8, CL9, CL3, CORE3: with dampeners on, holding the key at keys.f_92085_ for one tick must
     * give a motion of exactly the look vector times the per-tick cruise pace; the DAMPENERS key
     * then turns them off with a chat message, a saved config line and a drift readout on the HUD,
     * and FLIGHT_STYLE toggles its own setting both ways.
     */
    @Test
    void cl8_cl9_cl3_core3_flyingInSpaceIsSteeredThePKeyTurnsTheDampenersOffAndTheDriftIsShown() throws Exception {
        Launcher.login("i16flyer", Launcher.levelKey(SPACE), new BlockPos(16000, 100, 0));
        LocalPlayer me = local();
        me.m_150110_().f_35935_ = true;
        var keys = Minecraft.m_91087_().f_91066_;
        assertTrue(VoidIncursionClientConfig.inertiaDampeners());

        keys.f_92085_.m_7249_(true);
        Launcher.ticks(1);
        // Expected per-tick speed: the cruise pace scaled by the player's SpacePace factor and the
        // server-told flight times, over 20 ticks a second; for example a pace of 40 with
        // flightTimes 1 gives 2 blocks per tick.
        double perTick = SpacePace.Rules.pace(SpaceFlightClient.Rules.CRUISE, SpacePace.factorOf(me))
                * ShipVoidPace.told().flightTimes() / 20.0;
        // Compared with equals, not a tolerance, so the client's motion must come out bit for bit
        // the same as this expression.
        assertEquals(me.m_20154_().m_82490_(perTick), me.m_20184_(), "dampened: along the look at cruise");
        keys.f_92085_.m_7249_(false);

        // Everything after the first DAMPENERS click sits in try so the second click always runs,
        // restoring the switch that is saved to disk.
        try {
            SpaceFlightClient.DAMPENERS.click();
            Launcher.ticks(1);
            assertFalse(VoidIncursionClientConfig.inertiaDampeners());
            assertTrue(me.getReceivedMessages().stream().anyMatch(m -> m.m_214077_() instanceof TranslatableContents t
                    && t.m_237508_().equals("message.teldavo_void_incursion.dampeners.off")));
            // The path is relative to the working directory.
            assertTrue(Files.readString(Path.of("run", "config", "teldavo_void_incursion-client.toml"))
                    .contains("inertiaDampeners = false"), "the switch is saved");
            assertTrue(SpaceFlightClient.driftPace() > 0, "undampened: the motion is held as a drift");

            // get(0) throws if no drift line was drawn this frame, failing the test before the key
            // check.
            Component line = hud(new Lines()).of("hud.teldavo_void_incursion.drift").get(0);
            assertEquals("hud.teldavo_void_incursion.drift", ((TranslatableContents) line.m_214077_()).m_237508_());
            // The first argument must be the drift pace as DriftReadout.Rules.tenths formats it,
            // so the HUD and this call must agree on rounding.
            assertEquals(DriftReadout.Rules.tenths(SpaceFlightClient.driftPace()),
                    ((TranslatableContents) line.m_214077_()).m_237523_()[0]);
        } finally {
            SpaceFlightClient.DAMPENERS.click();
            Launcher.ticks(1);
        }
        // Back on after the second click, showing the key toggles in both directions.
        assertTrue(VoidIncursionClientConfig.inertiaDampeners());

        // One click turns the setting on and a second turns it off, leaving it as it was found.
        SpaceFlightClient.FLIGHT_STYLE.click();
        Launcher.ticks(1);
        assertTrue(VoidIncursionClientConfig.creativeFlightLikeShips());
        SpaceFlightClient.FLIGHT_STYLE.click();
        Launcher.ticks(1);
        assertFalse(VoidIncursionClientConfig.creativeFlightLikeShips());
    }

    /**
     * CL1: on pearlsea, starting at y 450, y is lowered by 3 between two ticks, which at 20 ticks
     * a second is the 60 b/s the assertion message names; the band target then exceeds 100, yet
     * the client holds exactly 100, plays a Roar and shakes the camera. With no further movement
     * for two ticks the strength falls back to 0.
     */
    @Test
    void cl1_aFastFallThroughAWorldsUpperAirRoarsAndShakesTheView() {
        SolarSystem.Body body = SolarSystem.get("pearlsea");
        Launcher.login("i16faller", Launcher.levelKey("teldavo_void_incursion:pearlsea"), new BlockPos(16100, 450, 0));
        LocalPlayer me = local();
        Launcher.ticks(1);
        me.m_6034_(me.m_20185_(), me.m_20186_() - 3, me.m_20189_());
        Launcher.ticks(1);
        // The target is computed with the client's own known pressure for the body, so it reflects
        // what the server last told this client.
        int target = AirBand.strength(me.m_20186_(), 550, WorldAirsClient.pressure(body), 60, true);
        assertTrue(target > 100, "60 b/s at y 447 is inside the band");
        // The eased value lags the target instead of jumping to it, which is why exactly 100 and
        // not the target is expected after one tick.
        assertEquals(100, AirBandClient.strength(), "eased in a tenth at a time");
        assertTrue(Minecraft.m_91087_().m_91106_().playing().stream().anyMatch(s -> s instanceof AirBandClient.Roar));

        var frame = Minecraft.m_91087_().f_91063_;
        frame.m_109089_(0.5f, 0L, new com.mojang.blaze3d.vertex.PoseStack());
        net.minecraft.client.Camera camera = frame.m_109153_();
        // Any change in either camera angle against the player's, or a nonzero roll, counts as
        // shaking; the frame is rendered first so the camera holds this frame's values.
        assertTrue(camera.m_90589_() != me.m_146909_() || camera.m_90590_() != me.m_146908_() || frame.roll() != 0, "the view shakes");

        // The position is set to itself, so no movement is made for the next ticks.
        me.m_6034_(me.m_20185_(), me.m_20186_(), me.m_20189_());
        Launcher.ticks(2);
        assertEquals(0, AirBandClient.strength(), "standing still, the band dies down");
    }

    /**
     * CL2: the Pre event for an overlay with id teldavo_realm_expansion:altimeter must push a
     * transform that takes the local point (10, t[3]) to (t[0], t[1]) as
     * AltimeterPlace.Rules.place computes from the window and the three config values; the Post
     * event must pop it so the pose matrix equals identity again.
     */
    @Test
    void cl2_theAltimeterOverlayIsMovedToItsConfiguredPlaceAndPutBack() {
        GuiGraphics g = new GuiGraphics(Minecraft.m_91087_());
        // The overlay's own drawing is empty; only its id is looked at.
        NamedGuiOverlay altimeter = new NamedGuiOverlay(new ResourceLocation("teldavo_realm_expansion", "altimeter"),
                (gui, gg, pt, w, h) -> { });
        var window = Minecraft.m_91087_().m_91268_();
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g, 0f, altimeter));
        float[] t = AltimeterPlace.Rules.place(window.m_85446_(), VoidIncursionClientConfig.altimeterAcross(),
                VoidIncursionClientConfig.altimeterTop(), VoidIncursionClientConfig.altimeterSize());
        Vector3f at = g.m_280168_().m_85850_().m_252922_().transformPosition(new Vector3f(10, t[3], 0));
        assertEquals(t[0], at.x, 1e-3);
        assertEquals(t[1], at.y, 1e-3);
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, 0f, altimeter));
        assertTrue(g.m_280168_().m_85850_().m_252922_().equals(new org.joml.Matrix4f()), "popped back");
    }

    /**
     * CL7: climbing past the crossing height must land the client in space with exactly one
     * loading screen opened and cancelled, quiet the onboard line, keep only music playing, carry
     * the speed over and keep the new player flying; once turned away, the quieting ends and a
     * plain teleport opens the loading screen as usual.
     */
    @Test
    void cl7_aCrossingKeepsTheLoadingScreenDownAndTheOnboardLineQuietUntilTurnedAway() {
        ServerPlayer sp = Launcher.login("i16crosser", Launcher.OVERWORLD, new BlockPos(16200, 100, 0));
        ResourceLocation space = new ResourceLocation(SPACE);
        LocalPlayer before = local();
        before.m_150110_().f_35935_ = true;
        // One entry per loading screen the game opened, holding whether it was cancelled.
        List<Boolean> loading = new ArrayList<>(); // each loading screen the game opened: kept down?
        java.util.function.Consumer<ScreenEvent.Opening> seen = e -> {
            if (e.getNewScreen() instanceof ReceivingLevelScreen) loading.add(e.isCanceled());
        };
        // LOWEST priority with the receive-cancelled flag set, so the listener runs after the
        // other handlers and sees the final cancel state.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, ScreenEvent.Opening.class, seen);
        // Waits SpaceDoors.Rules.COOLDOWN ticks before the climb, so a crossing gated on that
        // cooldown cannot hold it back.
        Launcher.ticks(com.teldavo.voidincursion.space.SpaceDoors.Rules.COOLDOWN);
        sp.m_6021_(16200.5, 601, 0.5); // climbing past 600 crosses into space
        Launcher.ticks(2);
        MinecraftForge.EVENT_BUS.unregister(seen);
        assertEquals(space, Minecraft.m_91087_().f_91073_.m_46472_().m_135782_(), "the client is in space's level");
        assertEquals(List.of(true), loading, "the loading screen is kept down");
        Component onboard = Component.m_237115_("mount.onboard");
        assertTrue(SpaceCrossingClient.quiet(onboard));
        SoundManager sounds = Minecraft.m_91087_().m_91106_();
        // One music and one ambient sound are played so endSounds can be seen to keep only the
        // music during a crossing.
        SoundInstance music = sound(SoundSource.MUSIC), wind = sound(SoundSource.AMBIENT);
        sounds.m_120367_(music);
        sounds.m_120367_(wind);
        SpaceCrossingClient.endSounds(sounds); // what MinecraftCrossingMixin passes as the level changes
        assertTrue(sounds.m_120403_(music) && !sounds.m_120403_(wind), "the crossing keeps its music only");

        // arrived carries the space id, a motion of 0.5, 0, -0.25 and further values this test
        // does not check; the assertion reads that motion back off the local player.
        VoidIncursionNetwork.sendTo(sp, SpaceCrossingPacket.arrived(space, 0.5, 0, -0.25, -1, 0, 0, 0));
        assertEquals(new Vec3(0.5, 0, -0.25), local().m_20184_(), "the speed is carried over");

        LocalPlayer after = local();
        assertNotSame(before, after, "the crossing made a new local player");
        assertTrue(after.m_150110_().f_35935_, "the new player keeps flying");

        // turnedAway ends the crossing state, so the onboard line is no longer quieted and
        // endSounds stops the music as well.
        VoidIncursionNetwork.sendTo(sp, SpaceCrossingPacket.turnedAway(space));
        assertFalse(SpaceCrossingClient.quiet(onboard));
        SpaceCrossingClient.endSounds(sounds);
        assertFalse(sounds.m_120403_(music), "outside a crossing every sound stops");
        // This teleport is not a crossing, so the loading screen is expected to open; it is then
        // cleared so later tests start with no screen.
        sp.m_8999_(Launcher.level(Launcher.OVERWORLD), 16200.5, 101, 0.5, 0f, 0f); // sent back, as by a command
        assertInstanceOf(ReceivingLevelScreen.class, Minecraft.m_91087_().f_91080_);
        Minecraft.m_91087_().m_91152_(null);
    }

    /**
     * A bare sound instance of the given source; music and ambient get different locations under
     * namespace i16.
     */
    private static SoundInstance sound(SoundSource source) {
        return new AbstractSoundInstance(new ResourceLocation("i16", source.m_12676_()), source, RandomSource.m_216327_()) { };
    }

    /**
     * CL14: packets to sp set mars's pressure to 90000 and VoidAir to 2, a packet to aside must
     * not reach this client, and logging sp out resets both to mars's own pressure and 0.
     */
    @Test
    void cl14_theServersWordIsKeptAndForgottenOnLoggingOut() {
        ServerPlayer aside = Launcher.login("i16aside", Launcher.levelKey("teldavo_void_incursion:mars"), new BlockPos(16310, 100, 0));
        ServerPlayer sp = Launcher.login("i16told", Launcher.levelKey("teldavo_void_incursion:mars"), new BlockPos(16300, 100, 0));
        SolarSystem.Body mars = SolarSystem.get("mars");
        VoidIncursionNetwork.sendTo(sp, new WorldAirsPacket(true, Map.of("mars", new int[] {90000, 2000, 10})));
        VoidIncursionNetwork.sendTo(sp, new VoidAirPacket(2));
        assertEquals(90000, WorldAirsClient.pressure(mars));
        assertEquals(2, VoidAir.told.getAsInt(), "set up at client setup, told through the packet");
        VoidIncursionNetwork.sendTo(aside, new VoidAirPacket(3));
        assertEquals(2, VoidAir.told.getAsInt(), "a packet to another player does not reach this client");

        Launcher.logout(sp); // the client's own player leaves: it disconnects
        assertEquals(mars.pressure(), WorldAirsClient.pressure(mars));
        assertEquals(0, VoidAir.told.getAsInt());
    }

    /**
     * CL4, CL13, CL15: space and the sun use SpaceSky and SunSky, and every loaded non-star world
     * uses SpaceSky exactly when it has no air. A LandingPod made in the client level must render
     * with the LOOK texture, which must also be among the shipped ones, and the drawn count must
     * follow TallWorlds.Rules.drawn.
     */
    @Test
    void cl4_cl13_cl15_theSkiesThePodsRendererAndTallWorldsComeWithTheClient() {
        DimensionSpecialEffects space = DimensionSpecialEffects.byId(
                Launcher.level(Launcher.levelKey(SPACE)).m_6042_().f_63837_());
        assertInstanceOf(SpaceSky.class, space, "space's dimension type names the mod's sky");
        assertInstanceOf(SunSky.class, DimensionSpecialEffects.byId(
                Launcher.level(Launcher.levelKey("teldavo_void_incursion:sun")).m_6042_().f_63837_()));
        for (SolarSystem.Body body : SolarSystem.bodies()) {
            var world = Launcher.level(Launcher.levelKey("teldavo_void_incursion:" + body.world()));
            // Unloaded worlds are skipped, and so are stars, whose sky the sun check above covers.
            if (world == null || body.kind() == SolarSystem.Kind.STAR) continue;
            boolean spaceSky = DimensionSpecialEffects.byId(world.m_6042_().f_63837_()) instanceof SpaceSky;
            assertEquals(!body.hasAir(), spaceSky, body.id() + ": an airless world draws the ground branch of the space sky");
        }

        assertTrue(Launcher.subscribers().contains(LandingPodRenderer.Registration.class));
        Launcher.login("i16tall", Launcher.levelKey(SPACE), new BlockPos(16400, 100, 0));
        LandingPod pod = AreaClientJobsTest.at(LandingPod.TYPE.get().m_20615_(Minecraft.m_91087_().f_91073_), 16400.5, 8.5);
        assertTrue(AreaClientJobsTest.framed(pod, new com.mojang.blaze3d.vertex.PoseStack()).keySet().stream()
                .anyMatch(t -> ShipModel.texture(LandingPod.LOOK).equals(t.texture())), "the pod is drawn in its shuttle's skin");
        assertTrue(AreaClientJobsTest.shipped(ShipModel.texture(LandingPod.LOOK)));

        int sections = Minecraft.m_91087_().f_91073_.m_151559_();
        // The client's count for input 32 must equal the shared rule fed the same level's section
        // count.
        assertEquals(TallWorlds.Rules.drawn(32, sections), TallWorldsClient.drawn(32));
    }

    /**
     * CL6: at y 450 on pearlsea the eye sits partway into the seam, and the fog's red and blue
     * must equal the planet-below colour's bytes scaled by that share; for example a colour
     * 0x336699 at share 0.5 gives red 51/255*0.5 = 0.1 and blue 153/255*0.5 = 0.3. Green is not
     * checked.
     */
    @Test
    void cl6_theFogHighInAWorldsAirTurnsTowardThePlanetBelow() {
        Launcher.login("i16fog", Launcher.levelKey("teldavo_void_incursion:pearlsea"), new BlockPos(16500, 450, 0));
        Minecraft.m_91087_().f_91063_.m_109089_(1f, 0L, new com.mojang.blaze3d.vertex.PoseStack());
        net.minecraft.client.Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        float share = SeamSky.share(Minecraft.m_91087_().f_91073_, camera.m_90583_().f_82480_);
        assertTrue(share > 0 && share < 1);
        SolarSystem.Body home = SolarSystem.get("pearlsea");
        Vec3 eye = camera.m_90583_();
        int below = SeamSky.Rules.below(home, SeamSky.Rules.eye(home, eye.f_82479_, eye.f_82480_, eye.f_82481_));
        assertEquals(((below >> 16) & 0xFF) / 255f * share, net.minecraft.client.renderer.FogRenderer.fogRed, 1e-5);
        assertEquals((below & 0xFF) / 255f * share, net.minecraft.client.renderer.FogRenderer.fogBlue, 1e-5);
    }

    /** A surface that keeps the filled boxes. */
    static final class Boxes extends GuiGraphics {
        /**
         * Each filled rectangle as x0, y0, x1, y1, argb; the override records and draws nothing.
         */
        final List<int[]> filled = new ArrayList<>();

        Boxes() {
            super(Minecraft.m_91087_());
        }

        @Override
        public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
            filled.add(new int[] {x0, y0, x1, y1, argb});
        }
    }

    /**
     * CL10: the chart is drawn once to find mars's dot, the box in mars's colour at full alpha
     * whose width is 2*dot+1; its corner plus dot is the centre, so dot 3 with a box starting at x
     * 100 is 7 wide and centred at 103. It is drawn again with the mouse there, pressed and
     * released, and exactly one ask for mars must follow, with the answer kept as the course.
     */
    @Test
    void cl10_clickingABodyOnTheStarChartSetsOnesOwnCourseForIt() {
        Launcher.login("i16chart", Launcher.levelKey(SPACE), new BlockPos(16600, 100, 0));
        StarChartScreen.open();
        StarChartScreen chart = assertInstanceOf(StarChartScreen.class, Minecraft.m_91087_().f_91080_);
        SolarSystem.Body mars = SolarSystem.get("mars");
        int dot = StarChartScreen.Rules.dot(mars.kind(), mars.radius());
        Boxes g = new Boxes();
        chart.m_88315_(g, 0, 0, 0f);
        int[] box = g.filled.stream().filter(b -> b[4] == (0xFF000000 | mars.colour()) && b[2] - b[0] == 2 * dot + 1)
                .findFirst().orElseThrow();
        int x = box[0] + dot;
        int y = box[1] + dot;
        chart.m_88315_(new Boxes(), x, y, 0f);
        // Counted before the click so only the packets it sends are compared.
        var sent = VoidIncursionNetwork.CHANNEL.delivered().size();
        assertTrue(chart.m_6375_(x, y, 0));
        assertTrue(chart.m_6348_(x, y, 0));
        var asked = VoidIncursionNetwork.CHANNEL.delivered().subList(sent, VoidIncursionNetwork.CHANNEL.delivered().size())
                .stream().map(d -> d.message()).filter(m -> m instanceof com.teldavo.voidincursion.network.VoidMarkAskPacket)
                .map(m -> (com.teldavo.voidincursion.network.VoidMarkAskPacket) m).toList();
        assertEquals(List.of(new com.teldavo.voidincursion.network.VoidMarkAskPacket(4, "mars")), asked,
                "a click on a body asks the server to set one's course for it");
        assertEquals("mars", VoidMarksClient.course(), "the server's answer is kept");
        // Closes the chart so later tests start with no screen open.
        Minecraft.m_91087_().m_91152_(null);
    }
}
