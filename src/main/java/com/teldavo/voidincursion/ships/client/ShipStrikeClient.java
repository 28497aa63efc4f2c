package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.ships.ShipNetwork;
import com.teldavo.voidincursion.ships.ShipShield;
import com.teldavo.voidincursion.ships.ShipStrikes;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client half of striking a ship: finds the ship a blow would land on, marks it at the
 * crosshair and sends the strike.
 * <p>Two things to show. The <em>aim</em> mark sits at the crosshair for as long as a blow would be
 * dealt, tinted by the part it would land on: the shield in blue and the bare hull in yellow. And
 * <em>landing</em> flares when a blow is reported as landed.</p>
 * <p>Everything here is a cue: the server decides whether a blow lands. Shown only when the
 * strike mark is turned on in the client config.</p>
 */
public final class ShipStrikeClient {

    /** The feature's name where it is reported. */
    static final String FEATURE = "Striking a ship";

    /** The overlay's id. */
    public static final String OVERLAY = "ship_strike";

    /**
     * Holds only static state and handlers; never instantiated.
     */
    private ShipStrikeClient() {}

    // ======================================================================================= state

    /** The ship a blow would land on right now, or -1 for none. */
    private static int aimed = -1;

    /** Whether that blow would land on the shield rather than the hull. */
    private static boolean onShield;

    /** How long the last landed blow still flares, and the part it took (bit 0: the shield). */
    private static int flare;

    /**
     * The part the last landed blow took, as passed to landed. Only bit 0 is read, and it is set
     * for the shield.
     */
    private static int flareOn;

    // ================================================================================ setup

    /** Registered on the mod bus, where the overlays are registered. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class StrikeSetup {

        private StrikeSetup() {}

        @SubscribeEvent
        public static void onShipStrikeOverlay(RegisterGuiOverlaysEvent event) {
            // Registered above every other overlay, so the mark is drawn over the whole HUD.
            FailSoft.run(FEATURE, "putting the strike mark on the screen",
                    () -> event.registerAboveAll(OVERLAY, ShipStrikeClient::render));
        }
    }

    /** Registered on the game bus, where its ticks and input are delivered. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
    public static final class StrikePlay {

        private StrikePlay() {}

        @SubscribeEvent
        public static void onShipStrikeTick(TickEvent.ClientTickEvent event) {
            // The client tick event fires at START and at END. Acting at END only keeps the flare
            // countdown at one step per tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            // The flare counts down to 0 and stays there. landed sets it to 10, so a flare lasts
            // 10 ticks: half a second at 20 ticks a second.
            if (flare > 0) {
                flare--;
            }
            // Cleared before aiming, so a tick where aim returns early or fails leaves no target
            // behind. The mark and the attack key then both see -1.
            aimed = -1;
            FailSoft.run(FEATURE, "finding the ship a blow would land on", ShipStrikeClient::aim);
        }

        /**
         * Strike the ship the crosshair rests on, in place of the normal attack.
         */
        @SubscribeEvent
        public static void onShipStrikeKey(InputEvent.InteractionKeyMappingTriggered event) {
            // Only the attack input is taken over, and only when this tick's aim found a ship.
            if (!event.isAttack() || aimed < 0) {
                return;
            }
            FailSoft.run(FEATURE, "striking a part of a ship", () -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ == null || mc.f_91073_ == null) {
                    return;
                }
                // The vanilla pointer already rests on this ship: let the normal attack handle it.
                if (mc.f_91077_ instanceof EntityHitResult hit && hit.m_82443_().m_19879_() == aimed) {
                    return;
                }
                // Order matters. The strike is sent first, then the swing is shown, and cancelling
                // stops the vanilla attack on whatever the pointer hit from running as well.
                ShipNetwork.sendToServer(new ShipNetwork.Strike(aimed));
                mc.f_91074_.m_36334_();
                event.setSwingHand(true);
                event.setCanceled(true);
            });
        }
    }

    /**
     * Find the nearest ship the look ray would strike within reach, and on which part the blow
     * would land.
     *
     * <p>Only ships close enough to be reached are tested, and a ship farther than whatever the
     * pointer already rests on is skipped unless that is the ship itself.</p>
     */
    private static void aim() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Any of these leaves aimed at -1, as the tick set it.
        if (player == null || mc.f_91073_ == null || mc.f_91080_ != null || player.m_5833_()) {
            return;
        }
        double reach = player.getEntityReach();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();

        // How far the pointer itself reaches before it hits a block or an entity.
        HitResult hit = mc.f_91077_;
        // With a miss, nearer is Double.MAX_VALUE, so nothing the pointer sees hides a ship.
        double nearer = hit != null && hit.m_6662_() != HitResult.Type.MISS
                ? hit.m_82450_().m_82554_(eye) : Double.MAX_VALUE;
        Entity pointed = hit instanceof EntityHitResult eh ? eh.m_82443_() : null;

        // The nearest meeting so far. A later ship must meet strictly nearer to replace it, so on
        // a tie the first ship found keeps the aim.
        double best = Double.MAX_VALUE;
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (!(entity instanceof VoidShip ship) || ship.m_20363_(player)
                    || ship.m_19879_() == VoidShip.walkedByThisScreen) {
                continue;
            }
            // How far the ship can be struck from: its reach, its shell's, and your own arm.
            ShipShield.Shell shell = ShipStrikes.shellTold(ship);
            // For example, windowReach 4, a shell reach of 3 at SHELL_AROUND 200 (giving 6), and
            // an arm of 4.5 make around 14.5. The check compares against 14.5 squared, 210.25.
            double around = ship.windowReach() + (shell == null ? 0.0 : shell.reach()
                    * Rules.SHELL_AROUND / 100.0) + reach;
            if (ship.m_20238_(eye) > around * around) {
                continue;
            }
            // You are on its deck: no blow from here.
            if (ship.aboardDeck(player)) {
                continue;
            }
            // The part the ray meets first: the shield or the hull.
            ShipStrikes.Met met = ShipStrikes.met(ship, eye, look, reach);
            // A null met means the ray meets no part of this ship within reach.
            if (met == null || met.far() >= best) {
                continue;
            }
            // ...and only when the pointer rests on nothing closer: a wall or mob hides the ship.
            if (pointed != ship && met.far() > nearer) {
                continue;
            }
            // When the pointer rests on this very ship, nearer is the ship's own distance, so the
            // check above lets it through instead of hiding it.
            best = met.far();
            aimed = ship.m_19879_();
            onShield = met.shield();
        }
    }

    // ================================================================================= mark

    /** A blow landed; bit 0 of {@code shielded} tells whether on the shield: flare the mark. */
    public static void landed(int shielded) {
        // Ten ticks matches the clamp in Rules.spring and Rules.light, so a flare starts fully
        // opaque and SPRING pixels out.
        flare = 10;
        flareOn = shielded;
    }

    public static void render(ForgeGui gui, GuiGraphics graphics,
            float partialTick, int width, int height) {
        FailSoft.run(FEATURE, "drawing the strike mark", () -> draw(graphics, width, height));
    }

    private static void draw(GuiGraphics graphics, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || !VoidIncursionClientConfig.strikeMark()) {
            return;
        }
        // Nothing to draw: no ship aimed at and no flare running.
        if (aimed < 0 && flare <= 0) {
            return;
        }
        int cx = width / 2;
        int cy = height / 2;
        if (aimed >= 0) {
            // SHIELD and HULL carry colour only. SOLID supplies the full alpha byte.
            int colour = Rules.SOLID | (onShield ? Rules.SHIELD : Rules.HULL);
            corners(graphics, cx, cy, Rules.AWAY, colour);
        }
        if (flare > 0) {
            boolean shield = (flareOn & 1) != 0;
            // The opacity goes in the top byte: flare 10 gives 255, flare 5 gives 127. 255 shifted
            // left by 24 is a negative int, which is still the right ARGB value.
            int alpha = Rules.light(flare) << 24;
            // The flare shrinks onto the aim mark: 20 pixels off the centre at flare 10, 15 at
            // flare 5, and AWAY at 0.
            int away = Rules.AWAY + Rules.spring(flare);
            corners(graphics, cx, cy, away, alpha | (shield ? Rules.SHIELD : Rules.HULL));
        }
    }

    /** Four L-marks, one at each corner of a square {@code away} off the centre. */
    private static void corners(GuiGraphics g, int cx, int cy, int away, int colour) {
        int arm = Rules.ARM;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sy = -1; sy <= 1; sy += 2) {
                // sx and sy each take -1 and 1, giving the four corners.
                int x = cx + sx * away;
                // Each arm runs inward from the corner, toward the centre, whichever way the sign
                // points. min and max keep the fill's ends in order, and the +1 makes the far end
                // inclusive, so an arm covers ARM + 1 = 4 pixels.
                int y = cy + sy * away;
                // horizontal arm pointing inward, vertical arm pointing inward
                g.m_280509_(Math.min(x, x - sx * arm), y, Math.max(x, x - sx * arm) + 1, y + 1, colour);
                g.m_280509_(x, Math.min(y, y - sy * arm), x + 1, Math.max(y, y - sy * arm) + 1, colour);
            }
        }
    }

    // ================================================================================== rules

    /**
     * The strike mark's pure logic.
     */
    public static final class Rules {

        private Rules() {}

        /** How far each corner mark sits off the crosshair centre, in pixels. */
        public static final int AWAY = 10;

        /** How long each L-mark's arm is, in pixels. */
        public static final int ARM = 3;

        /** The shield's colour, and the bare hull's. */
        public static final int SHIELD = 0x78C8F0;
        public static final int HULL = 0xFAC850;
        /**
         * A full alpha byte, ORed onto an RGB colour to make it opaque.
         */
        public static final int SOLID = 0xFF000000;

        /** Where the flare springs from: each L-mark starts its flare this far further out. */
        public static final int SPRING = 10;

        /** How far out a ship's shell answers the aim, in per cent of the shell's reach. */
        public static final int SHELL_AROUND = 200;

        /** How far further out the flare sits with {@code time} ticks left, from 0 to {@link #SPRING}. */
        public static int spring(int time) {
            // time is clamped to 0..10 ticks. In integer steps, time 3 gives 3 pixels and anything
            // past 10 gives SPRING.
            return SPRING * Math.max(0, Math.min(10, time)) / 10;
        }

        /** The flare's opacity with {@code time} ticks left, from 0 to 255. */
        public static int light(int time) {
            // time is clamped to 0..10 ticks. For example, time 7 gives 1785 / 10 = 178.
            return 255 * Math.max(0, Math.min(10, time)) / 10;
        }
    }
}
