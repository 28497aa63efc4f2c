package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.ships.ShipAttitude;
import com.teldavo.voidincursion.ships.ShipPlane;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The player's look aboard a ship, held in the ship's frame: yaw 0 is
 * dead ahead.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class ShipLookClient {
    private static final String FEATURE = "Void ships' view";

    private ShipLookClient() {
    }

    /** Entity id of the ship the look is held in, or -1. */
    private static int held = -1;

    /** Deck frame. */
    private static double lookYaw;
    private static double lookPitch;

    /** Free look, and the helm look it turns meanwhile. */
    private static boolean free;
    private static double helmYaw;
    private static double helmPitch;

    /** Degrees of look per unit of mouse turn. */
    private static final double MOUSE = 0.15;

    /** How far up or down the player may look. */
    private static final double MOST_PITCH = 90.0;

    /** Whether a ship's frame holds the look. */
    public static boolean holding() {
        return held >= 0;
    }

    public static boolean holds(VoidShip ship) {
        // With nothing held (-1) or a null ship, no ship matches.
        return held >= 0 && ship != null && ship.m_19879_() == held;
    }

    /** The ship being looked from, or null. */
    static VoidShip heldShip() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        return held >= 0 && p != null && p.m_9236_().m_6815_(held) instanceof VoidShip ship ? ship : null;
    }

    /**
     * The player's look in the ship's frame while the view turns with the
     * deck, or null otherwise.
     */
    static double[] own(VoidShip ship) {
        return holds(ship) && VoidIncursionClientConfig.deckView() ? new double[]{lookYaw, lookPitch} : null;
    }

    /** The look as this client holds it, deck frame or helm. */
    public static double[] look() {
        // A fresh array on every call, so a caller may change it without touching the held look.
        return free ? new double[]{helmYaw, helmPitch} : new double[]{lookYaw, lookPitch};
    }

    /** Sets the held look, pitch clamped; the helm look while looking freely. */
    public static void steered(double yaw, double pitch) {
        // Pitch is clamped to [-90, 90] in whichever look it lands in. Yaw is stored as given,
        // unwrapped.
        pitch = Math.max(-MOST_PITCH, Math.min(MOST_PITCH, pitch));
        if (free) {
            helmYaw = yaw;
            helmPitch = pitch;
        } else {
            lookYaw = yaw;
            lookPitch = pitch;
        }
    }

    /**
     * The look comes forward and free look ends: ahead in the ship's frame
     * when aboard, otherwise along the ship's heading.
     */
    public static void faceAhead(LocalPlayer p, VoidShip ship) {
        if (p == null || ship == null) {
            return;
        }
        free = false;
        // Compared by identity, so it must be the very ship instance the player is aboard.
        if (aboard(p) == ship) {
            // On the deck: it is the look that comes forward, not the ship.
            held = ship.m_19879_();
            lookYaw = 0;
            lookPitch = 0;
            tell(p, 1f);
            return;
        }
        // Otherwise face the ship's heading, level.
        p.m_146922_(ship.m_146908_());
        p.m_146926_(0f);
        p.f_19859_ = p.m_146908_();
        p.f_19860_ = 0f;
        p.m_5616_(p.m_146908_());
    }

    /**
     * Starts or ends free look. Starting it carries the look over to the
     * helm; ending it takes the helm look back as the look.
     */
    public static void lookAround(boolean held) {
        // The parameter held hides the static ship id here: inside this method it means free look
        // on or off, and holding() reads the field. A call that repeats the current state does
        // nothing, so the look is not copied over again.
        if (held == free) {
            return;
        }
        if (held) {
            helmYaw = lookYaw;
            helmPitch = lookPitch;
        } else {
            lookYaw = helmYaw;
            lookPitch = helmPitch;
        }
        // Set only after the copy, since the copy's direction depends on the old state.
        free = held;
        // When the view doesn't turn with the deck, put the player's world
        // look on the restored look at once.
        if (!held && !VoidIncursionClientConfig.deckView()) {
            LocalPlayer p = Minecraft.m_91087_().f_91074_;
            if (p != null && holding()) {
                tell(p, 1f);
            }
        }
    }

    /**
     * Turns the held look by a mouse turn. While looking freely with
     * {@code ShipFreeLook.steersBoth()}, the helm look turns too.
     *
     * @return true when the look is the ship's and the input must not turn
     *         the player's own body.
     */
    public static boolean turn(LocalPlayer player, double yaw, double pitch) {
        // Only this client's own player is turned. Input for anyone else, or with nothing held,
        // goes through untouched.
        if (held < 0 || player == null || player != Minecraft.m_91087_().f_91074_) {
            return false;
        }
        // Without deck view the helm look may still turn, but the player's body turns as usual, so
        // this returns false.
        if (!VoidIncursionClientConfig.deckView()) {
            if (free && ShipFreeLook.steersBoth()) {
                // A mouse turn of 100 units moves the look 15 degrees.
                helmYaw += yaw * MOUSE;
                helmPitch = Math.max(-MOST_PITCH, Math.min(MOST_PITCH, helmPitch + pitch * MOUSE));
            }
            return false;
        }
        // Yaw is unbounded and may grow past 360. Only pitch is clamped.
        lookYaw += yaw * MOUSE;
        lookPitch = Math.max(-MOST_PITCH, Math.min(MOST_PITCH, lookPitch + pitch * MOUSE));
        if (free && ShipFreeLook.steersBoth()) {
            helmYaw += yaw * MOUSE;
            helmPitch = Math.max(-MOST_PITCH, Math.min(MOST_PITCH, helmPitch + pitch * MOUSE));
        }
        // A partial of 1 puts the look on the ship's attitude at the end of the tick.
        tell(player, 1f);
        return true;
    }

    /**
     * Whether this client's player walks aboard the held ship: not riding
     * anything and not in their own flight.
     */
    public static boolean walking(LocalPlayer player) {
        // Every condition must hold: a held ship, this client's player, riding nothing and not in
        // their own flight.
        return held >= 0
                && player != null && player == Minecraft.m_91087_().f_91074_
                && !player.m_20159_()
                && !com.teldavo.voidincursion.ships.client.ShipDeckClient.ownFlight(player);
    }

    /**
     * Where a step goes, by the keys turned through the ship's attitude.
     * Null when not walking aboard, when ordinary movement applies.
     */
    public static double[] step(LocalPlayer player, double sideways, double up, double ahead, float speed) {
        if (!walking(player)
                || !(player.m_9236_().m_6815_(held) instanceof VoidShip ship)) {
            return null;
        }
        com.teldavo.voidincursion.ships.client.ShipPlaneClient.stepping(player);
        double[] d = ShipAttitude.step(ship.attitude(), lookYaw, sideways, up, ahead,
                com.teldavo.voidincursion.ships.client.ShipDeckClient.footing(player, speed));
        d[1] -= flightRise(player);
        return d;
    }

    /**
     * The climb the player's own flight keys ask for this tick, or 0 when
     * they aren't flying as the camera entity.
     */
    static double flightRise(LocalPlayer player) {
        // Zero unless flying as the camera entity with input present. The null check must stay
        // ahead of the key reads.
        return player.m_150110_().f_35935_ && Minecraft.m_91087_().m_91288_() == player
                && player.f_108618_ != null
                ? ShipAttitude.flightKeys(player.f_108618_.f_108572_, player.f_108618_.f_108573_,
                        player.m_150110_().m_35942_())
                : 0.0;
    }

    private static VoidShip aboard(LocalPlayer p) {
        // A ship that isn't free, held by the plane rules, comes first. The space branch below
        // only ever yields a free ship.
        VoidShip lying = lyingAboard(p);
        if (lying != null) {
            return lying;
        }
        // In space, a free ship the player rides or walks counts too.
        if (p != null && p.m_9236_() != null && VoidSpaceWorlds.isSpace(p.m_9236_())) {
            VoidShip ship = null;
            if (p.m_20202_() instanceof VoidShip riding) {
                ship = riding;
            } else if (VoidShip.walkedByThisScreen >= 0
                    && p.m_9236_().m_6815_(VoidShip.walkedByThisScreen) instanceof VoidShip walked) {
                ship = walked;
            }
            // In space, a ship that isn't free and that the plane rules don't hold gives null here
            // too.
            return ship != null && ship.free() ? ship : null;
        }
        return null;
    }

    /**
     * The ship that isn't free which the player rides or walks, when the
     * ship's plane rules say it holds them.
     */
    private static VoidShip lyingAboard(LocalPlayer p) {
        if (p == null || p.m_9236_() == null) {
            return null;
        }
        VoidShip ship = null;
        if (p.m_20202_() instanceof VoidShip riding) {
            ship = riding;
        } else if (VoidShip.walkedByThisScreen >= 0
                && p.m_9236_().m_6815_(VoidShip.walkedByThisScreen) instanceof VoidShip walked) {
            ship = walked;
        }
        // Free ships are left to the space branch of aboard.
        if (ship == null || ship.free()) {
            return null;
        }
        boolean turned = ShipPlane.Rules.turned(ship.attitude());
        return ShipPlane.Rules.holds(false, turned, ship.m_6688_() == p) ? ship : null;
    }

    /** Keeps the held look in step with the ship each tick. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onShipLookTick(TickEvent.ClientTickEvent event) {
        // The event fires in both phases; acting only at END keeps this to once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        FailSoft.run(FEATURE, "keeping a look in a ship's frame", ShipLookClient::keep);
    }

    private static void keep() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        VoidShip ship = aboard(p);
        // Leaving every ship clears both the held ship and free look, so a later ship starts
        // fresh.
        if (ship == null) {
            // Off every ship: nothing is held, free look ends.
            held = -1;
            free = false;
            return;
        }
        // A change of ship also ends free look. The current world look is taken into the new frame
        // so that the first tell lands where the player already looks.
        if (ship.m_19879_() != held) {
            // A new ship: take the current world look into its frame.
            free = false;
            double[] l = ShipAttitude.lookInShip(ship.attitude(), p.m_146908_(), p.m_146909_());
            lookYaw = l[0];
            lookPitch = l[1];
            held = ship.m_19879_();
        }
        if (!VoidIncursionClientConfig.deckView()) {
            // The view doesn't turn with the deck: read the look back from
            // the world instead of setting it.
            readFromWorld(p, ship);
            return;
        }
        tell(p, 1f);
    }

    /**
     * The held look, read back from the player's world look into the ship's
     * frame. The yaw stays as it was where it can't be read.
     */
    private static void readFromWorld(LocalPlayer p, VoidShip ship) {
        double[] l = ShipPlane.Rules.lookAboard(ship.attitude(), p.m_146908_(), p.m_146909_());
        // A NaN yaw keeps the previous one; pitch is always taken.
        if (!Double.isNaN(l[0])) {
            lookYaw = l[0];
        }
        lookPitch = l[1];
    }

    /**
     * Sets the player's world yaw, pitch and head so they land on the held
     * look in the ship's frame.
     */
    private static void tell(LocalPlayer p, float partial) {
        // Does nothing when the held id finds no ship in the player's level.
        if (p.m_9236_().m_6815_(held) instanceof VoidShip ship) {
            double[] w = ShipAttitude.lookInWorld(ship.attitude(partial), lookYaw, lookPitch);
            p.m_146922_((float) w[0]);
            p.m_146926_((float) w[1]);
            p.f_19859_ = p.m_146908_();
            p.f_19860_ = p.m_146909_();
            p.m_5616_(p.m_146908_());
        }
    }

    /** Rolls the camera with the ship while the view turns with the deck. */
    @SubscribeEvent
    public static void onShipLookView(ViewportEvent.ComputeCameraAngles event) {
        if (held < 0 || ShipScreenClient.taking()) {
            return;
        }
        if (!VoidIncursionClientConfig.deckView()) {
            return;
        }
        FailSoft.run(FEATURE, "turning the view with a ship", () -> view(event));
    }

    private static void view(ViewportEvent.ComputeCameraAngles event) {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p == null || !(p.m_9236_().m_6815_(held) instanceof VoidShip ship)) {
            return;
        }
        float partial = (float) event.getPartialTick();
        // The look is set at this frame's partial tick before the camera reads it.
        tell(p, partial);
        double[] q = ship.attitude(partial);
        double[] up = ShipAttitude.viewUp(lookYaw, lookPitch);
        // The view's up in the ship's frame, turned into the world.
        double[] want = ShipAttitude.turn(q, up[0], up[1], up[2]);
        // In third person the event keeps its own yaw and pitch. The roll below uses whatever yaw
        // and pitch the event ends with, so these setters must run before it.
        if (!event.getCamera().m_90594_()) {
            // In first person the camera takes the player's look as set above.
            event.setYaw(p.m_146908_());
            event.setPitch(p.m_146909_());
        }
        event.setRoll((float) ShipAttitude.roll(event.getYaw(), event.getPitch(), want));
    }
}
