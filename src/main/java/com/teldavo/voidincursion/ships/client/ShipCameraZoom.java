/*
 * Keeps two zoom factors in static fields and changes them from the mouse wheel. The scroll
 * handler runs zoom under FailSoft and cancels the event when zoom reports it used the wheel.
 * Riding a VoidShip changes the ship factor; otherwise the on-foot factor changes only when
 * Rules.onFoot allows it. Both start at 1 and are never reset here.
 */
package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * How far the camera stands back: aboard a ship, and on foot, each as a factor of the plain
 * distance, 1 while the wheel has not changed it.
 *
 * <p>In a view from behind or before, the mouse wheel brings the camera nearer or sends it further
 * aboard a ship; on foot only with Ctrl or the look-around key held and {@code zoomOnFoot} on. The
 * wheel it takes does not turn the hotbar.</p>
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class ShipCameraZoom {

    private ShipCameraZoom() {}

    private static double factor = 1.0;
    private static double footFactor = 1.0;

    /** The factor on the ship camera's distance. */
    public static double factor() {
        return factor;
    }

    /** The factor on the on-foot camera's distance. */
    public static double footFactor() {
        return footFactor;
    }

    /** The wheel turned: taken for the camera where it zooms. */
    @SubscribeEvent
    public static void onShipCameraWheel(InputEvent.MouseScrollingEvent event) {
        if (FailSoft.get("Void ships' camera", "zooming the camera", () -> zoom(event.getScrollDelta()), false)) {
            event.setCanceled(true);
        }
    }

    private static boolean zoom(double delta) {
        Minecraft mc = Minecraft.m_91087_();
        // A null player, any open screen or a zero scroll leave the wheel to the game.
        LocalPlayer p = mc.f_91074_;
        // In the first-person view there is no distance to change.
        if (p == null || mc.f_91080_ != null || mc.f_91066_.m_92176_().m_90612_() || delta == 0) return false;
        // The ship test comes first, so aboard a ship the on-foot setting and keys do not matter.
        if (p.m_20202_() instanceof VoidShip) {
            factor = Rules.zoomed(factor, delta);
            return true;
        }
        if (!Rules.onFoot(VoidIncursionClientConfig.zoomOnFoot(), Screen.m_96637_(), ShipClient.LOOK_AROUND.m_90857_())) {
            return false;
        }
        // The two factors are separate, so moving between ship and foot keeps each where it was
        // left.
        footFactor = Rules.zoomed(footFactor, delta);
        return true;
    }

    /** The zoom's figures. */
    public static final class Rules {
        private Rules() {}

        /** Each notch of the wheel takes a tenth off the distance (turned up) or gives it back (down). */
        public static final double NOTCH = 0.9;
        /** The nearest and furthest the camera stands, as factors of the plain distance. */
        public static final double NEAREST = 0.25;
        public static final double FURTHEST = 4.0;

        /** The factor after the wheel turned by {@code delta} notches, up nearer. */
        public static double zoomed(double factor, double delta) {
            // Each notch multiplies, the same proportion at any distance. Example: from 1, one
            // notch up (delta 1) gives 0.9, and eleven notches down give 0.9^−11 ≈ 3.19; more
            // notches stop at 4.
            return Math.max(NEAREST, Math.min(FURTHEST, factor * Math.pow(NOTCH, delta)));
        }

        /** On foot the wheel zooms only when the setting allows it and Ctrl or the look key is held. */
        public static boolean onFoot(boolean allowed, boolean ctrl, boolean lookKey) {
            return allowed && (ctrl || lookKey);
        }
    }
}
