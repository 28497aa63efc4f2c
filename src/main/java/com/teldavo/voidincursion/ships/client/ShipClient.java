/*
 * Client-side ship code on both Forge buses. Each client tick sends the step-off and level keys to
 * the server and tracks forward taps. helm, installed into VoidShip.helm at setup, builds a Helm
 * from the local input, throttle and look when asked. Living bodies are turned and then put back
 * by ShipPlaneClient, paired even when a drawing is cancelled. The tap fields are written by keys
 * and read by helm.
 */
package com.teldavo.voidincursion.ships.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipBlueprints;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipNetwork;
import com.teldavo.voidincursion.ships.ShipVoidPace;
import com.teldavo.voidincursion.ships.Shipwright;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.ships.VoidShips;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * The ships' joins on the client: the pilot's keys and the helm they are read into, the hum of
 * every ship in sight, the bodies drawn as their deck stands, and (on the mod bus) the ships'
 * renderers, model layers, screens and helm panel.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class ShipClient {

    private ShipClient() {}

    /** The feature's name where it is reported. */
    private static final String FEATURE = "Void ships' helm keys";

    /** <strong>V</strong> — step off the ship you pilot. */
    public static final KeyMapping STEP_OFF = key("step_off", 86);

    /** <strong>Left Alt</strong> — look around from the helm; Ctrl does the same on its own. */
    public static final KeyMapping LOOK_AROUND = key("look_around", 342);

    /** <strong>Z</strong> — roll to the left. */
    public static final KeyMapping ROLL_LEFT = key("roll_left", 90);

    /** <strong>X</strong> — roll to the right. */
    public static final KeyMapping ROLL_RIGHT = key("roll_right", 88);

    /** <strong>B</strong> — level the ship, dock or cast off. */
    public static final KeyMapping LEVEL = key("level", 66);

    /** Ticks a forward press is still a tap after the last: a second tap within them boosts. */
    private static final int TAP_TICKS = 7;

    /** Whether forward was held last tick, the ticks since it was last let go, and a tapped boost. */
    private static boolean forwardWas;
    /**
     * Starting above TAP_TICKS keeps the very first forward press from counting as a second tap.
     */
    private static int sinceForward = TAP_TICKS + 1;
    /**
     * keys sets this each tick and helm reads it; it stays true only while forward stays held.
     */
    private static boolean tapped;

    // ================================================================================ the helm

    /** What the local pilot asks of the ship; anyone else asks nothing here. */
    static VoidShip.Helm helm(Player pilot) {
        Minecraft mc = Minecraft.m_91087_();
        // Only the local player riding a VoidShip gets a helm; everyone else gets Helm.NONE.
        if (pilot != mc.f_91074_ || !(pilot.m_20202_() instanceof VoidShip ship)) return VoidShip.Helm.NONE;
        LocalPlayer p = mc.f_91074_;
        Input in = p.f_108618_;
        var o = mc.f_91066_;
        // The keys win over a held level; without them the throttle drives while it holds.
        float forward = in.f_108567_ != 0 || !ShipThrottleClient.holds(ship) ? in.f_108567_ : ShipThrottleClient.forward(ship);
        // Sneak descends only while ShipFreeLook has not claimed it.
        boolean down = in.f_108573_ && !ShipFreeLook.takesSneak();
        // && binds before ||, so a tap boosts only with forward input above 0; the sprint key
        // boosts unless free look takes it.
        boolean boost = tapped && in.f_108567_ > 0 || o.f_92091_.m_90857_() && !ShipFreeLook.takesRunKey(o.f_92091_);
        // ShipLookClient's held look wins; otherwise the free look is read in world terms.
        double[] look = ShipLookClient.holds(ship) ? ShipLookClient.look() : ShipFreeLook.worldLook(p);
        // The roll is +1, −1 or 0, and both keys held cancel.
        float roll = (ROLL_RIGHT.m_90857_() ? 1 : 0) - (ROLL_LEFT.m_90857_() ? 1 : 0);
        return new VoidShip.Helm(forward, -in.f_108566_, in.f_108572_, down, boost,
                (float) look[0], (float) look[1], roll);
    }

    // ================================================================================ the keys

    /** Sends what the step-off and level keys ask, and watches for a tap of forward to boost. */
    @SubscribeEvent
    public static void onShipHelmKeys(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so the keys are read once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        FailSoft.run(FEATURE, "reading a ship's helm keys", ShipClient::keys);
    }

    private static void keys() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        // With no player, each key is polled until it reports nothing, so presses made without a
        // world are not acted on later.
        if (p == null) {
            while (STEP_OFF.m_90859_()) { }
            while (LEVEL.m_90859_()) { }
            return;
        }
        // The server decides: a pilot steps off, a rider gets down, a vessel flight ends.
        while (STEP_OFF.m_90859_()) ShipNetwork.sendToServer(new ShipNetwork.StepOff());
        // Level, dock or cast off the ship ridden or the deck walked.
        int ship = p.m_20202_() instanceof VoidShip ridden ? ridden.m_19879_() : VoidShip.walkedByThisScreen;
        // ship is the ridden ship's id or, on foot, VoidShip.walkedByThisScreen; while it is
        // negative, presses are used up without a packet.
        while (LEVEL.m_90859_()) {
            if (ship >= 0) ShipNetwork.sendToServer(new ShipNetwork.Level(ship, ShipNetwork.Level.REALIGN));
        }
        // With sprint on Control (Control is the look), a second tap of forward boosts while held.
        boolean forward = mc.f_91066_.f_92085_.m_90857_();
        // ShipFreeLook.Rules.ctrl gets whether sprint is on a keyboard key and that key's code.
        boolean sprintOnCtrl = ShipFreeLook.Rules.ctrl(
                mc.f_91066_.f_92091_.getKey().getType() == InputConstants.Type.KEYSYM, mc.f_91066_.f_92091_.getKey().getValue());
        // A new press is a tap only if sprint sits on Control and forward was released at most
        // TAP_TICKS ago. Example: released on tick 10 and pressed on tick 15, sinceForward reads
        // 5, so it boosts.
        if (forward && !forwardWas) tapped = sprintOnCtrl && sinceForward <= TAP_TICKS;
        if (!forward) tapped = false;
        // The count is updated after the tap test, so the test sees the ticks forward was up.
        sinceForward = forward ? 0 : sinceForward + 1;
        forwardWas = forward;
    }

    // ============================================================================ sound, leaving

    /** Every ship that comes into the client's level hums. */
    @SubscribeEvent
    public static void onShipJoinsClient(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_ && event.getEntity() instanceof VoidShip ship) {
            // Each join gets a fresh ShipHum, so a ship that leaves and comes back hums anew.
            FailSoft.run(FEATURE, "starting a ship's hum", () -> Minecraft.m_91087_().m_91106_().m_120367_(new ShipHum(ship)));
        }
    }

    /** Leaving a server: the void's pace is the shipped figures again. */
    @SubscribeEvent
    public static void onShipClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        FailSoft.run(FEATURE, "forgetting the server's void pace", ShipVoidPace::forget);
    }

    // =========================================================================== bodies on decks

    /** A being is drawn as its deck stands, turned for the length of its own drawing. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onShipBodyDrawn(RenderLivingEvent.Pre<?, ?> event) {
        // HIGH runs before default-priority handlers, so their pose changes happen inside this
        // turn.
        ShipPlaneClient.before(event.getEntity(), event.getPartialTick(), event.getPoseStack());
    }

    /** A drawing called off after the turn is put back at once, so the turns stay paired. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onShipBodyNotDrawn(RenderLivingEvent.Pre<?, ?> event) {
        // At LOWEST this sees the final cancel state; a cancelled drawing gets no Post, so this is
        // its only undo.
        if (event.isCanceled()) ShipPlaneClient.after(event.getPoseStack());
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onShipBodyDrawnDone(RenderLivingEvent.Post<?, ?> event) {
        // LOW runs after KinYoungClient's HIGHEST Post, so the young's scale is undone inside this
        // turn, mirroring the Pre order.
        ShipPlaneClient.after(event.getPoseStack());
    }

    // =============================================================================== the mod bus

    /** The keys, the renderers and model layers, the screens and the helm panel. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD,
            value = Dist.CLIENT)
    public static final class Setup {

        private Setup() {}

        @SubscribeEvent
        public static void onShipKeys(RegisterKeyMappingsEvent event) {
            FailSoft.run(FEATURE, "registering the helm keys", () -> {
                event.register(STEP_OFF);
                // LOOK_AROUND is registered too, since ShipCameraZoom reads it.
                event.register(LOOK_AROUND);
                event.register(ROLL_LEFT);
                event.register(ROLL_RIGHT);
                event.register(LEVEL);
            });
        }

        @SubscribeEvent
        public static void onShipRenderers(EntityRenderersEvent.RegisterRenderers event) {
            FailSoft.run("Void ships drawing", "registering the ships' renderers", () -> {
                // A kind with a hold is drawn by its type's renderer as well.
                for (ShipFleet.Kind kind : ShipFleet.Kind.values()) {
                    // Each kind gets a ShipRenderer built with that kind, so one renderer class
                    // draws every ship type.
                    event.registerEntityRenderer(VoidShips.TYPES.get(kind).get(), context -> new ShipRenderer(context, kind));
                }
                event.registerBlockEntityRenderer(ShipBlueprints.KEEL_ENTITY.get(), ShipKeelRenderer::new);
            });
        }

        @SubscribeEvent
        public static void onShipLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
            // Every kind's, the landing pod's shuttle among them.
            FailSoft.run("Void ships drawing", "registering the ships' models", () -> {
                for (ShipFleet.Kind kind : ShipFleet.Kind.values()) {
                    // Layer and model are both keyed by kind, matching the per-kind renderers.
                    event.registerLayerDefinition(ShipModel.layer(kind), () -> ShipModel.create(kind));
                }
            });
        }

        @SubscribeEvent
        public static void onShipClientSetup(FMLClientSetupEvent event) {
            // The helm reads the local pilot's keys; the ship turns the held look as it steers.
            VoidShip.helm = ShipClient::helm;
            VoidShip.steered = ShipLookClient::steered;
            // The two hooks above are set at once; only the screen bindings are queued through
            // enqueueWork.
            event.enqueueWork(() -> FailSoft.run(FEATURE, "binding the ships' screens", () -> {
                MenuScreens.m_96206_(VoidShips.HOLD_MENU.get(), ShipHoldScreen::new);
                MenuScreens.m_96206_(VoidShips.STORE_MENU.get(), ShipStoreScreen::new);
                MenuScreens.m_96206_(Shipwright.MENU.get(), ShipwrightScreen::new);
            }));
        }

        @SubscribeEvent
        public static void onShipHelmPanel(RegisterGuiOverlaysEvent event) {
            // registerAboveAll draws the panel over the other overlays.
            FailSoft.run(FEATURE, "registering the helm panel",
                    () -> event.registerAboveAll(ShipHelmOverlay.NAME, ShipHelmOverlay::render));
        }
    }

    private static KeyMapping key(String name, int code) {
        // Each key gets a translation key from its name, acts only in game and sits in the mod's
        // own controls category.
        return new KeyMapping("key.teldavo_void_incursion." + name, KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM, code, "key.categories.teldavo_void_incursion");
    }
}
