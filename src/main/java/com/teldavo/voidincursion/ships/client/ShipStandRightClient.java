package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipAttitude;
import com.teldavo.voidincursion.ships.ShipPlane;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Watches a deck's hold so the view can ease back to the world's up when it lets go. */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class ShipStandRightClient {

    private static final String FEATURE = "Void ships' plane";

    /** The up the player holds a ship at, or null when holding none. */
    private static double[] heldUp;

    /** The up the view eases off, or null when not easing. */
    private static double[] fromUp;

    /**
     * The player's tick count when the easing began.
     */
    private static int fromTick;

    private ShipStandRightClient() {
    }

    /** End of tick: register the hold, or start easing off the one given up. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onStandRightTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        FailSoft.run(FEATURE, "watching a deck's hold to set one right off it", ShipStandRightClient::watch);
    }

    private static void watch() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        // With no player, both states are dropped so nothing carries over.
        if (p == null) {
            heldUp = null;
            fromUp = null;
            return;
        }
        VoidShip ship = ShipLookClient.heldShip();
        if (ship != null) {
            double[] q = ship.attitude();
            // A hold only counts while the ship is turned; holding again also cancels any easing
            // under way.
            heldUp = ShipPlane.Rules.turned(q) ? ShipAttitude.up(q) : null;
            fromUp = null;
            return;
        }
        // Easing starts only on the tick a turned hold ends, from the last up seen while held.
        if (heldUp != null) {
            fromUp = heldUp;
            fromTick = p.f_19797_;
            heldUp = null;
        }
        // Cleared once the share reaches 1 so turning() reports false again.
        if (fromUp != null && ShipPlane.Rules.standRightShare(p.f_19797_ - fromTick, ShipPlaneClientSettings.ticks()) >= 1.0) {
            fromUp = null;
        }
    }

    /** The up to ease off now, or null once the view answers to the world again. */
    static double[] upNow(LocalPlayer p, float partial) {
        if (fromUp == null || p == null) {
            return null;
        }
        // Adds the partial tick so the roll moves smoothly between ticks.
        double share = ShipPlane.Rules.standRightShare(p.f_19797_ - fromTick + partial, ShipPlaneClientSettings.ticks());
        return share >= 1.0 ? null : ShipPlane.Rules.upBetween(fromUp, share);
    }

    /** Whether the view is still easing off. */
    static boolean turning() {
        return fromUp != null;
    }

    /** While easing off a released hold, rolls the camera from the ship's up back toward the world's. */
    @SubscribeEvent
    public static void onStandRightView(ViewportEvent.ComputeCameraAngles event) {
        // The hold and the screen view take precedence; easing only rolls the camera when neither
        // is active.
        if (fromUp == null || ShipLookClient.holding() || ShipScreenClient.taking()) {
            return;
        }
        FailSoft.run(FEATURE, "turning a view back to the world's up", () -> {
            double[] up = upNow(Minecraft.m_91087_().f_91074_, (float) event.getPartialTick());
            if (up != null) {
                event.setRoll((float) ShipAttitude.roll(event.getYaw(), event.getPitch(), up));
            }
        });
    }
}
