/*
 * Drives the ships' client side end to end, on a booted server with a client joined to it. Each
 * test logs players in near z = 15000, spawns or boards a skiff, and then presses key mappings or
 * posts input events. It steps both sides with Launcher.ticks and reads the outcome from the
 * client copy that Launcher.show returns and from the server entity. The helpers pilot and tick
 * build the usual setup, a creative pilot already at the helm of a powered, started skiff, and
 * keep the two sides in step. All tests share the world and the client options, so each one
 * releases what it pressed or switched in finally blocks and calls m_146870_ on its ships before
 * returning.
 */
package com.teldavo.voidincursion.ships.client;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.client.AreaClientJobsTest;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipNetwork;
import com.teldavo.voidincursion.ships.ShipTalismanWay;
import com.teldavo.voidincursion.ships.Shipwright;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.ships.VoidShips;

import java.util.List;
import java.util.Set;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The ships' client jobs, on the launcher's client side added to its server (x = 15000.., z = 15000). */
class ShipClientJobsTest {

    /**
     * The overworld, set once in boot and shared by every test for placing blocks and spawning
     * ships.
     */
    static ServerLevel world;

    @BeforeAll
    static void boot() {
        // Both boot calls run before any test, false then true; every test relies on the client it
        // drives being joined to the server booted here.
        Launcher.boot(false);
        Launcher.boot(true);
        world = Launcher.level(Launcher.OVERWORLD);
    }

    @AfterEach
    void nothingStoodDown() {
        // FailSoft.down() must be empty after every test. A name left in it fails the test that
        // just ran, not a later one.
        assertEquals(Set.of(), FailSoft.down());
    }

    static LocalPlayer local() {
        // The client's own player. When several players are logged in, the client plays the latest
        // login, which is why the passenger test reads its menus from the rider.
        return Minecraft.m_91087_().f_91074_;
    }

    /** A creative pilot at x, 15000 aboard a powered skiff hovering just south; both sides. */
    static ServerPlayer pilot(String name, int x) {
        // Pilots in the overworld. The other overload takes a level key, which the roll test uses
        // for space.
        return pilot(name, x, Launcher.OVERWORLD);
    }

    static ServerPlayer pilot(String name, int x, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> where) {
        // This local world hides the static field. It is the level for where, so a space pilot's
        // skiff is made and added in space rather than in the overworld.
        ServerLevel world = Launcher.level(where);
        // The pilot logs in at x, 101, 15000. The skiff is set 4.5 blocks south at x + 0.5, 103,
        // which is two blocks above the player's feet.
        ServerPlayer p = Launcher.login(name, where, new BlockPos(x, 101, 15000));
        p.setGameMode(ServerPlayer.Mode.CREATIVE);
        p.m_150110_().f_35937_ = true;
        VoidShip s = (VoidShip) VoidShips.TYPES.get(ShipFleet.Kind.JADE_LEAF_SKIFF).get().m_20615_(world);
        s.m_7678_(x + 0.5, 103, 15004.5, 0f, 0f);
        // levelAt(0f) lays the skiff at yaw 0. The flying tests depend on that heading, where
        // forward is +z (south).
        s.levelAt(0f);
        // as a ship comes back from the save with some qi in its core
        net.minecraft.nbt.CompoundTag saved = s.m_20240_(new net.minecraft.nbt.CompoundTag());
        saved.m_128405_("Qi", 50);
        s.m_20258_(saved);
        world.m_7967_(s);
        assertTrue(p.m_20329_(s));
        Launcher.ticks(21); // the talisman is issued and a creative pilot keeps the core full
        // The setup fails here, before any test body runs, unless the skiff is both powered and
        // started after those ticks.
        assertTrue(s.powered() && s.started());
        return p;
    }

    /** One game tick on both sides (the client's level ticks its copy), then the two sides trade the ship's moves. */
    static VoidShip tick(VoidShip server) {
        Launcher.ticks(1);
        return Launcher.show(server);
    }

    static boolean told(ServerPlayer p, String key) {
        return p.getReceivedMessages().stream().anyMatch(c -> c.m_214077_() instanceof TranslatableContents t
                && t.m_237508_().equals(key));
    }

    /**
     * SC28, SV6, SC4, SC9: taking the helm turns the camera behind and shows the STEP_OFF hint; the keys fly the ship
     * on the pilot's client; LEVEL asks the server; STEP_OFF sets the pilot down where the seat stands him up.
     */
    @Test
    void sc28_sv6_sc4_sc9_aPilotFliesByTheKeysLevelsAndStepsOff() {
        ServerPlayer p = pilot("i15pilot", 15000);
        VoidShip server = (VoidShip) p.m_20202_();
        // The client's copy of the same ship. The keys act on this copy, and the server then takes
        // up its place.
        VoidShip ship = Launcher.show(server);
        assertSame(ship, local().m_20202_());
        assertSame(local(), ship.m_6688_(), "the local player steers its copy");
        var mc = Minecraft.m_91087_();
        // One tick lets the client register that it took the helm before the camera and the hint
        // are read.
        tick(server);
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.f_91066_.m_92176_(), "the seat's view from behind");
        Component hint = mc.f_91065_.overlayMessage();
        assertEquals("message.teldavo_void_incursion.ship.helm_taken", ((TranslatableContents) hint.m_214077_()).m_237508_());
        // The hint's first argument must be the STEP_OFF mapping's own shown name, so a rebound
        // key is what the hint names.
        assertEquals(ShipClient.STEP_OFF.getTranslatedKeyMessage(), ((TranslatableContents) hint.m_214077_()).m_237523_()[0]);

        // The forward mapping is held for these ticks and released in finally, so a failed
        // assertion cannot leave it pressed for later tests.
        var forward = Minecraft.m_91087_().f_91066_.f_92085_;
        double z = ship.m_20189_();
        forward.m_7249_(true);
        try {
            tick(server);
            // On the first tick the z speed is the kind's air pace divided by 20, the game's ticks
            // per second, then scaled by ease in thousandths. For example, a pace of 8 with an
            // ease of 250 would give 8 / 20 * 0.25 = 0.1 blocks a tick.
            double ease = ShipFleet.Kind.JADE_LEAF_SKIFF.ease / 1000.0;
            assertEquals(ShipFleet.Rules.airPace(ShipFleet.Kind.JADE_LEAF_SKIFF, false) / 20.0 * ease,
                    ship.m_20184_().f_82481_, 1e-6, "forward pushes along the nose (south at yaw 0)");
            // Ten more ticks carry the ship on, so it clears the 0.1 margin checked below.
            for (int i = 0; i < 10; i++) tick(server);
        } finally {
            forward.m_7249_(false);
        }
        assertTrue(ship.m_20189_() > z + 0.1, "flown forward: " + ship.m_20189_());
        // The server ship's z must match the client's to 1e-9: the server takes the position the
        // pilot's client flew.
        assertEquals(ship.m_20189_(), server.m_20189_(), 1e-9, "the server's ship is where its pilot flew it");
        // At yaw 0 (facing south) the pilot's right is west: D slides the ship west, A east.
        for (var key : new net.minecraft.client.KeyMapping[]{mc.f_91066_.f_92088_, mc.f_91066_.f_92086_}) {
            double x = ship.m_20185_();
            key.m_7249_(true);
            try {
                for (int i = 0; i < 12; i++) tick(server);
            } finally {
                key.m_7249_(false);
            }
            assertEquals(0f, ship.m_146908_(), 1e-3);
            // The first mapping in the array must move x down (west) and the second must move x up
            // (east). The sign flip makes slid and the x speed come out positive for both. A side
            // slide must also leave the yaw at 0, and twelve ticks must carry the ship more than a
            // block with the x speed still pointing that way.
            double slid = (ship.m_20185_() - x) * (key == mc.f_91066_.f_92088_ ? -1 : 1);
            assertTrue(slid > 1 && ship.m_20184_().f_82479_ * (key == mc.f_91066_.f_92088_ ? -1 : 1) > 0, "slid " + slid);
        }

        ShipClient.LEVEL.click();
        Launcher.ticks(1);
        // Any ship message key counts, so this check does not depend on which answer the server
        // gives to LEVEL.
        assertTrue(p.getReceivedMessages().stream().anyMatch(c -> c.m_214077_() instanceof TranslatableContents t
                && t.m_237508_().startsWith("message.teldavo_void_incursion.ship")), "the server answered the level key");

        ShipClient.STEP_OFF.click();
        // The step-off reaches the server within one tick; show then carries it to the client
        // copy.
        Launcher.ticks(1);
        assertNull(p.m_20202_(), "stepped off on the server");
        Launcher.show(server);
        assertNull(local().m_20202_(), "and on the client");
        // The stand-up place is taken from the client copy's seat 0 after stepping off, and only x
        // and z are compared one tick later.
        double[] up = ship.standUpAt(local(), 0);
        Launcher.ticks(1);
        assertArrayEquals(new double[]{up[0], up[2]}, new double[]{local().m_20185_(), local().m_20189_()}, 1e-9,
                "stood up where the helm seat says (the deck then settles his height)");
        // The camera returns to first person, the view that was on before the helm was taken.
        assertEquals(CameraType.FIRST_PERSON, mc.f_91066_.m_92176_(), "the old view is given back");
        server.m_146870_();
    }

    /** SC13, SV30: a click of ] sets a level the helm flies without a key; moving backward cuts it. */
    @Test
    void sc13_sv30_theThrottleKeySetsALevelTheHelmFlies() {
        ServerPlayer p = pilot("i15throttle", 15300);
        VoidShip server = (VoidShip) p.m_20202_();
        VoidShip ship = Launcher.show(server);
        // One click of UP and a tick must give a positive level that the client reports it holds
        // and announces with the throttle message.
        ShipThrottleClient.UP.click();
        tick(server);
        assertTrue(ShipThrottleClient.set(ship) > 0 && ShipThrottleClient.holds(ship));
        assertTrue(local().getReceivedMessages().stream().anyMatch(c -> c.m_214077_() instanceof TranslatableContents t
                && t.m_237508_().equals("message.teldavo_void_incursion.ship.throttle")));
        VoidShip.Helm h = ShipClient.helm(local());
        // No movement key is down here, so the helm's forward input equals the throttle's forward
        // value; the level alone drives the helm.
        assertEquals(ShipThrottleClient.forward(ship), h.forward(), 1e-6);
        assertTrue(h.forward() > 0, "no key held, yet the level drives");
        double z = ship.m_20189_();
        for (int i = 0; i < 10; i++) tick(server);
        assertTrue(ship.m_20189_() > z, "the held level flies it");

        // Holding the back mapping for a single tick cuts the level. The mapping is released in
        // finally either way.
        var back = Minecraft.m_91087_().f_91066_.f_92087_;
        back.m_7249_(true);
        try {
            tick(server);
        } finally {
            back.m_7249_(false);
        }
        assertFalse(ShipThrottleClient.holds(ship), "backward cuts the level");
        // m_8127_ takes the pilot off the helm before the ship is removed, as the other tests also
        // do.
        p.m_8127_();
        server.m_146870_();
    }

    /**
     * SA13: flown by hand at a parked ship, a pilot's ship stops at its hull (on his client, and the server takes the
     * stop); the hulls do not pass through each other, and the parked one is shoved clear on the server.
     */
    @Test
    void sa13_aShipFlownAtAParkedShipStopsAtItsHull() {
        // A floor of blocks at y 100, from x 15890 to 15910 and z 14995 to 15080, lies under both
        // skiffs and the whole run.
        for (int x = 15890; x <= 15910; x++) {
            for (int z = 14995; z <= 15080; z++) world.m_46597_(new BlockPos(x, 100, z), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
        }
        ServerPlayer p = pilot("i22rammer", 15900);
        VoidShip server = (VoidShip) p.m_20202_();
        VoidShip parked = (VoidShip) VoidShips.TYPES.get(ShipFleet.Kind.JADE_LEAF_SKIFF).get().m_20615_(world);
        // The parked skiff is set at the same x and height, one box length plus 8 blocks further
        // in z. That puts it straight ahead of the pilot's nose at yaw 0, and levelAt(0f) faces it
        // the same way.
        parked.m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_() + server.kind.boxLength() + 8, 0f, 0f);
        parked.levelAt(0f);
        world.m_7967_(parked);
        VoidShip ship = Launcher.show(server);
        double y = ship.m_20186_(), z = ship.m_20189_(), parkedAt = parked.m_20189_();
        var forward = Minecraft.m_91087_().f_91066_.f_92085_;
        forward.m_7249_(true);
        try {
            // For thirty ticks with forward held, the parked ship's client copy is refreshed as
            // well. The server boxes from meetingBox must never overlap, which meet reports by
            // returning null.
            for (int i = 0; i < 30; i++) {
                tick(server);
                Launcher.show(parked);
                assertNull(com.teldavo.voidincursion.ships.ShipMeeting.meet(server.meetingBox(), parked.meetingBox()), "hull in hull at " + i);
            }
        } finally {
            forward.m_7249_(false);
        }
        assertTrue(ship.m_20189_() > z + 5, "flown forward: " + ship.m_20189_());
        assertEquals(y, ship.m_20186_(), 0.5, "neither under nor over: it meets the hull at its own height");
        assertTrue(ship.m_20189_() < parkedAt, "stopped short of where the parked ship lay");
        // The client makes the stop and the server copies it exactly. The parked ship, which no
        // client flies, is the one the server pushes on in z.
        assertEquals(ship.m_20189_(), server.m_20189_(), 1e-9, "the server's ship is where its pilot's client stopped it");
        assertTrue(parked.m_20189_() > parkedAt, "the parked ship is shoved ahead: " + parked.m_20189_());
        p.m_8127_();
        server.m_146870_();
        parked.m_146870_();
    }

    /** SC5: holding the look key, the pilot looks round while the helm keeps its heading, and is turned back after. */
    @Test
    void sc5_theLookKeyFreesTheViewAndTheHelmKeepsItsHeading() {
        ServerPlayer p = pilot("i15looker", 15400);
        VoidShip server = (VoidShip) p.m_20202_();
        Launcher.show(server);
        LocalPlayer me = local();
        // The yaw is set to 0 first, so the helm has a known heading to keep.
        me.m_146922_(0f);
        // The look key is held through two ticks. The first starts free look; the second lets the
        // helm see the 90-degree turn of the view, and its lookYaw must stay at 0.
        ShipClient.LOOK_AROUND.m_7249_(true);
        try {
            Launcher.ticks(1);
            assertTrue(ShipFreeLook.looking());
            me.m_146922_(90f);
            Launcher.ticks(1);
            assertEquals(0f, ShipClient.helm(me).lookYaw(), 1e-6, "the helm still looks ahead");
        } finally {
            ShipClient.LOOK_AROUND.m_7249_(false);
        }
        // One tick after the key is released, free look ends and the player's yaw is set back to
        // the helm's 0.
        Launcher.ticks(1);
        assertFalse(ShipFreeLook.looking());
        assertEquals(0f, me.m_146908_(), 1e-6, "turned back to the helm's view");
        p.m_8127_();
        server.m_146870_();
    }

    /** SC28, SC12: in space the roll keys roll a free ship; its seated pilot is drawn turned as it lies, and put back. */
    @Test
    void sc28_sc12_theRollKeysRollAFreeShipAndItsPilotIsDrawnAsItLies() {
        // This pilot flies in the space level, where the skiff is free and the roll keys can turn
        // it. Its attitude starts out not turned.
        ServerPlayer p = pilot("i15roller", 15800, Launcher.levelKey("teldavo_void_incursion:space"));
        VoidShip server = (VoidShip) p.m_20202_();
        VoidShip ship = Launcher.show(server);
        assertTrue(ship.free());
        assertFalse(com.teldavo.voidincursion.ships.ShipPlane.Rules.turned(ship.attitude()));
        // ROLL_RIGHT is held for ten ticks and released in finally.
        ShipClient.ROLL_RIGHT.m_7249_(true);
        try {
            for (int i = 0; i < 10; i++) tick(server);
        } finally {
            ShipClient.ROLL_RIGHT.m_7249_(false);
        }
        assertTrue(com.teldavo.voidincursion.ships.ShipPlane.Rules.turned(ship.attitude()), "rolled by the key");

        var options = Minecraft.m_91087_().f_91066_;
        // Third person from behind, so the seated pilot is drawn in the frame that drawn watches.
        options.m_92157_(CameraType.THIRD_PERSON_BACK); // the pilot seen from behind
        try {
            // drawn returns the pose as placed, as the Pre handlers left it, and as the Post
            // handlers left it. The first two differ because the pilot is turned with the ship.
            // The last must equal the first within 1e-5, so the turn does not carry into later
            // drawing.
            var drawn = ShipClientMoreJobsTest.drawn(local());
            assertNotEquals(drawn[0], drawn[1], "drawn turned as the ship lies");
            assertTrue(drawn[0].equals(drawn[2], 1e-5f), "put back after the drawing");
        } finally {
            options.m_92157_(CameraType.FIRST_PERSON);
        }
        p.m_8127_();
        server.m_146870_();
    }

    /** SC27: the wheel zooms the camera aboard a ship (third person) and on foot only with Ctrl held. */
    @Test
    void sc27_theWheelPullsTheCameraBackAboardAndOnFootWithCtrl() {
        // A player on foot with no ship, so only the on-foot zoom can change.
        Launcher.login("i15zoomer", Launcher.OVERWORLD, new BlockPos(15100, 101, 15000));
        var options = Minecraft.m_91087_().f_91066_;
        options.m_92157_(CameraType.THIRD_PERSON_BACK);
        try {
            // A scroll of 1 with no modifier is left uncancelled, and the foot factor stays at
            // 1.0.
            InputEvent.MouseScrollingEvent plain = new InputEvent.MouseScrollingEvent(1, false, false, false, 0, 0);
            MinecraftForge.EVENT_BUS.post(plain);
            assertFalse(plain.isCanceled(), "no Ctrl: the hotbar keeps the wheel");
            assertEquals(1.0, ShipCameraZoom.footFactor());

            // The second flag passed to setModifiers is the Ctrl held for the scrolls that follow.
            Screen.setModifiers(false, true, false);
            // With Ctrl held, a scroll of 2 is cancelled, so the hotbar does not get it, and the
            // foot factor becomes Rules.zoomed(1, 2).
            InputEvent.MouseScrollingEvent ctrl = new InputEvent.MouseScrollingEvent(2, false, false, false, 0, 0);
            MinecraftForge.EVENT_BUS.post(ctrl);
            assertTrue(ctrl.isCanceled());
            assertEquals(ShipCameraZoom.Rules.zoomed(1, 2), ShipCameraZoom.footFactor(), 1e-12);
            // A scroll of -2 brings the factor back to 1.0 within 1e-12, so equal scrolls up and
            // down cancel out. The ship's factor is never touched on foot.
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(-2, false, false, false, 0, 0));
            assertEquals(1.0, ShipCameraZoom.footFactor(), 1e-12);
            assertEquals(1.0, ShipCameraZoom.factor(), "on foot the ship's factor stays");
        } finally {
            // Modifiers and the camera are shared client state, so both are reset even when an
            // assertion fails.
            Screen.setModifiers(false, false, false);
            options.m_92157_(CameraType.FIRST_PERSON);
        }
    }

    /** SC1, SC14, SC25: every kind gets a renderer that draws its ship; the helm panel and the hum run for a pilot. */
    @Test
    void sc1_sc14_sc25_shipsAreDrawnTheHelmPanelShowsAndTheEngineHums() {
        var mc = Minecraft.m_91087_();
        // The registered model layer roots whose path starts with "ship/" are counted, and the
        // count is pinned at 55. Adding or dropping a ship layer changes it.
        assertEquals(55, mc.m_167973_().roots().keySet().stream().filter(l -> l.m_171123_().m_135815_().startsWith("ship/")).count());

        ServerPlayer p = pilot("i15drawn", 15200);
        VoidShip ship = Launcher.show((VoidShip) p.m_20202_());
        assertInstanceOf(ShipRenderer.class, mc.m_91290_().m_114382_(ship));
        // Draws one whole frame with a fresh PoseStack. The ship's texture must then be among the
        // textures of the render types the buffer source recorded.
        mc.f_91063_.m_109089_(1f, 0L, new com.mojang.blaze3d.vertex.PoseStack());
        var skin = mc.m_91290_().m_114382_(ship).m_5478_(ship);
        assertTrue(mc.m_91269_().m_110104_().shown().keySet().stream().anyMatch(t -> skin.equals(t.texture())), "the frame draws the ship");
        // Every look of every kind must have its texture among the built resources, as
        // AreaClientJobsTest.shipped checks.
        for (ShipFleet.Kind kind : ShipFleet.Kind.values()) {
            for (int look = 0; look < VoidShips.looks(kind); look++) {
                var texture = ShipModel.texture(kind, look);
                assertTrue(AreaClientJobsTest.shipped(texture), "shipped: " + texture);
            }
        }

        // The hum is checked after the frame above, once the ship has been seen.
        assertTrue(mc.m_91106_().playing().stream().anyMatch(s -> s instanceof ShipHum), "the ship hums once seen");

        int[] fills = {0};
        // This override counts fill calls instead of drawing them, which is enough to prove that
        // the HUD drew the helm panel.
        GuiGraphics g = new GuiGraphics(mc) {
            @Override
            public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
                fills[0]++;
            }
        };
        ((ForgeGui) mc.f_91065_).render(g, 0f);
        assertTrue(fills[0] > 0, "the helm panel is drawn");
        // controls, called with true, must end with the line keyed by ShipHelmOverlay.key("off").
        var lines = ShipHelmOverlay.controls(mc.f_91066_, ship, true);
        Component off = lines.get(lines.size() - 1);
        assertEquals(ShipHelmOverlay.key("off"), ((TranslatableContents) off.m_214077_()).m_237508_());
        VoidShip server = (VoidShip) p.m_20202_();
        p.m_8127_();
        server.m_146870_();
    }

    /** SC10: a use-click looking at an open seat sends SitAt; the server seats the player there, vanilla's click is cancelled. */
    @Test
    void sc10_aUseClickOnASeatSeatsThePlayer() {
        // The pilot helper is not used here: the skiff is spawned empty, so its helm seat is open.
        ServerPlayer p = Launcher.login("i15sitter", Launcher.OVERWORLD, new BlockPos(15700, 101, 15000));
        VoidShip server = (VoidShip) VoidShips.TYPES.get(ShipFleet.Kind.JADE_LEAF_SKIFF).get().m_20615_(world);
        server.m_7678_(15700.5, 101, 15004.5, 0f, 0f);
        server.levelAt(0f);
        world.m_7967_(server);
        VoidShip ship = Launcher.show(server);
        LocalPlayer me = local();
        double[] seat = ship.seatPlaces()[0];
        // Both sides move to one block east, one block down and two blocks north of the seat, so
        // the click is judged from the same place on each side.
        me.m_6034_(seat[0] + 1, seat[1] - 1, seat[2] - 2); // walked up the deck beside the helm
        p.m_6034_(seat[0] + 1, seat[1] - 1, seat[2] - 2); // (the player's move reaches the server)
        var eye = me.m_146892_();
        // The yaw and pitch aim the eye at the seat: yaw = degrees(atan2(-dx, dz)) and pitch =
        // -degrees(atan2(dy, horizontal distance)). For a seat one block east and none south,
        // atan2(-1, 0) gives -90, which faces east. A seat below the eye gives a positive pitch,
        // which looks down.
        double dx = seat[0] - eye.f_82479_, dy = seat[1] - eye.f_82480_, dz = seat[2] - eye.f_82481_;
        me.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        me.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        var use = new InputEvent.InteractionKeyMappingTriggered(1, Minecraft.m_91087_().f_91066_.keyUse,
                net.minecraft.world.InteractionHand.MAIN_HAND);
        // No tick runs between posting the event and the checks, so the ship must cancel the click
        // and the server must seat the player while the event is handled.
        MinecraftForge.EVENT_BUS.post(use);
        assertTrue(use.isCanceled(), "the ship takes the click");
        assertSame(server, p.m_20202_());
        assertSame(p, server.pilot(), "seated in the helm seat looked at");
        p.m_8127_();
        server.m_146870_();
    }

    /** SC3, SC15, SC16, SC17, SC18: the ships' HUD overlays are registered and draw over a pilot's frame. */
    @Test
    void sc3_sc15_sc16_sc17_sc18_theOverlaysDrawForAPilot() {
        ServerPlayer p = pilot("i15panels", 15600);
        VoidShip server = (VoidShip) p.m_20202_();
        VoidShip ship = Launcher.show(server);
        tick(server);
        var mc = Minecraft.m_91087_();
        // The HUD overlay ids are compared by path only, so the five ship overlays must be
        // registered under these names. The render that follows uses a plain GuiGraphics and runs
        // every overlay once for a pilot, so any exception thrown while drawing fails the test.
        var hud = ((ForgeGui) mc.f_91065_).overlays().stream().map(o -> o.id().m_135815_()).toList();
        for (String id : new String[]{"keel_readout", "ship_systems", "ship_screen", "ship_strike", "ship_talisman_way"}) {
            assertTrue(hud.contains(id), id);
        }
        ((ForgeGui) mc.f_91065_).render(new GuiGraphics(mc), 0f);
        assertNotNull(ship);
        p.m_8127_();
        server.m_146870_();
    }

    /** SC18: the talisman's way reads, on the client, where the server saw its ship (the inventory is kept in step). */
    @Test
    void sc18_theTalismansWayReadsWhereTheServerSawItsShip() {
        ServerPlayer p = pilot("i15wayfarer", 15700);
        VoidShip server = (VoidShip) p.m_20202_();
        p.m_8127_(); // off the helm: the talisman leaves the ignition for a pocket
        p.m_6021_(15700.5, 101, 14960.5); // and walks north, on both sides
        local().m_6034_(15700.5, 101, 14960.5);
        Launcher.ticks(21); // once a second the talisman writes where its ship lies
        var pocket = local().m_150109_();
        // The client inventory's f_35977_ is pointed at the last of hotbar slots 0 to 8 that holds
        // a ShipTalismanItem, so the stack read next is the talisman.
        for (int i = 0; i < 9; i++) if (pocket.m_8020_(i).m_41720_() instanceof com.teldavo.voidincursion.ships.ShipTalismanItem) pocket.f_35977_ = i;
        ShipTalismanWay.Seen seen = ShipTalismanWay.seen(local().m_21205_());
        assertNotNull(seen, "the client's talisman holds what the server wrote");
        // The client's talisman must carry the server ship's z to within a block, which shows the
        // server's writing reached the client inventory.
        assertEquals(server.m_20189_(), seen.z(), 1.0);
        // The override below catches every string the HUD draws, and the bearings line must be
        // among them.
        List<Component> said = new java.util.ArrayList<>();
        var mc = Minecraft.m_91087_();
        ((ForgeGui) mc.f_91065_).render(new GuiGraphics(mc) {
            @Override
            public int m_280614_(net.minecraft.client.gui.Font font, Component text, int x, int y, int colour, boolean shadow) {
                said.add(text);
                return 0;
            }
        }, 0f);
        assertTrue(said.stream().anyMatch(c -> c.m_214077_() instanceof TranslatableContents t
                && t.m_237508_().equals("hud.teldavo_void_incursion.bearings.ship")), said.toString());
        server.m_146870_();
    }

    /**
     * SC8, SC20-SC24: a passenger's inventory key opens his own inventory; the hold the server opens shows as its
     * screen and draws, and its buttons open the escort and shield windows; the store and the bench have theirs.
     */
    @Test
    void sc8_sc20_sc21_sc22_sc23_sc24_aPassengersInventoryAndTheShipsScreens() {
        ServerPlayer pilot = pilot("i15owner", 15500);
        VoidShip server = (VoidShip) pilot.m_20202_();
        // The rider logs in one block south of the pilot and boards the same ship as a passenger.
        // As the latest login, the rider is the player the client plays.
        ServerPlayer rider = Launcher.login("i15rider", Launcher.OVERWORLD, new BlockPos(15500, 101, 15001));
        assertTrue(rider.m_20329_(server));
        VoidShip ship = Launcher.show(server);
        var mc = Minecraft.m_91087_();
        // For a passenger, the client's inventory key opens the vanilla inventory screen, not a
        // ship screen.
        mc.f_91066_.keyInventory.click();
        Launcher.ticks(1);
        assertInstanceOf(net.minecraft.client.gui.screens.inventory.InventoryScreen.class, mc.f_91080_);
        mc.m_91152_(null);
        rider.m_8127_();
        Launcher.show(server);

        // When the client asks, the hold menu opens on the rider's server side. The client builds
        // its own menu from the extra data, so the rows and bays must match.
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.UseScreen(server.m_19879_()));
        var menu = assertInstanceOf(com.teldavo.voidincursion.ships.ShipHoldMenu.class, rider.f_36096_);
        ShipHoldScreen hold = assertInstanceOf(ShipHoldScreen.class, mc.f_91080_);
        assertEquals(List.of(menu.rows(), menu.bays()), List.of(hold.m_6262_().rows(), hold.m_6262_().bays()),
                "the client's menu is made from the extra data");
        hold.m_88315_(new GuiGraphics(mc), 10, 10, 0f);
        // The click height is 17 above guiTop, floored at 0, plus 2. A guiTop of 40 gives 25, and
        // a guiTop of 10 gives 2.
        int top = Math.max(0, hold.getGuiTop() - 17) + 2;
        // Ten in from guiLeft is the escorts button. Opening the escorts window also closes the
        // hold on the server, so the rider's open menu is back to f_36095_.
        hold.m_6375_(hold.getGuiLeft() + 10, top, 0); // the escorts button
        assertInstanceOf(ShipEscortScreen.class, mc.f_91080_).m_88315_(new GuiGraphics(mc), 20, 20, 0f);
        assertSame(rider.f_36095_, rider.f_36096_, "the hold closed on the server too");
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.UseScreen(server.m_19879_()));
        hold = assertInstanceOf(ShipHoldScreen.class, mc.f_91080_);
        // After the hold is reopened, the shield button is clicked at guiLeft + 178 on the same
        // row.
        hold.m_6375_(hold.getGuiLeft() + 8 + 180 - 10, top, 0); // the shield window's button
        assertInstanceOf(ShipShieldScreen.class, mc.f_91080_).m_88315_(new GuiGraphics(mc), 20, 20, 0f);
        mc.m_91152_(null);
        assertNotNull(MenuScreens.registered().get(VoidShips.STORE_MENU.get()));

        // A shipwright bench is placed beside the ship, and the rider uses it at its top face; the
        // client must then show ShipwrightScreen.
        BlockPos bench = new BlockPos(15502, 100, 14996);
        world.m_46597_(bench, Shipwright.BENCH.get().m_49966_());
        Shipwright.BENCH.get().m_6227_(world.m_8055_(bench), world, bench, rider, net.minecraft.world.InteractionHand.MAIN_HAND,
                new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.m_82512_(bench), net.minecraft.core.Direction.UP, bench, false));
        assertInstanceOf(ShipwrightScreen.class, mc.f_91080_).m_88315_(new GuiGraphics(mc), 10, 10, 0f);
        mc.m_91152_(null);
        rider.m_6915_();
        pilot.m_8127_();
        server.m_146870_();
        assertNotNull(ship);
    }
}
