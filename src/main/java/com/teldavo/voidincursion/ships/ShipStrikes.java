package com.teldavo.voidincursion.ships;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * Where a look or a blow meets a ship: its shield shell when that is met first, otherwise
 * its hull; and telling the striking player what a blow landed on.
 */
public final class ShipStrikes {

    private ShipStrikes() {
    }

    public static final class Rules {

        private Rules() {
        }

        public static final int SLACK = 200;
        /** Ticks a hit flare is shown. */
        public static final int FLARE_TICKS = 10;

        /**
         * Where a ray this long lands, in ship space: the shield shell or the hull body,
         * whichever is nearer within the reach (the shell on a tie); null if it meets neither,
         * and {@code shield} only when the shell is the thing it met.
         */
        public static Met met(double[] eye, double[] way, double reach, ShipShield.Shell shell,
                ShipModules.Settings.Shape form, List<double[]> body) {
            // Also rejects a NaN reach, which fails the comparison.
            if (!(reach > 0)) {
                return null;
            }
            double onShell = -1;
            if (shell != null) {
                // The ray is taken relative to the shell's centre, from the eye to its end at full
                // reach.
                double[] a = {eye[0] - shell.x(), eye[1] - shell.y(), eye[2] - shell.z()};
                double[] b = {a[0] + way[0] * reach, a[1] + way[1] * reach, a[2] + way[2] * reach};
                double t = ShipShield.Rules.crossing(form, a, b, shell.across(), shell.up(), shell.along());
                if (t >= 0) {
                    // crossing gives a fraction of the segment, which is scaled back to blocks.
                    onShell = t * reach;
                }
            }
            double onBody = ShipHull.sight(eye, way, body, reach, 0);
            // On a tie the shell wins; a body distance at or past reach counts as no hit.
            if (onShell >= 0 && onShell <= onBody) {
                return new Met(onShell, true);
            }
            return onBody < reach ? new Met(onBody, false) : null;
        }

        /** What the striker is told: {@link ShipStrikes#SHIELD} for the shield, {@link ShipStrikes#HULL} for the hull. */
        public static int landed(boolean shield, boolean hull) {
            // Both landed gives 3, neither gives 0.
            return (shield ? ShipStrikes.SHIELD : 0) | (hull ? ShipStrikes.HULL : 0);
        }
    }

    /** How far along the ray it met the ship, and whether the shield is what it met. */
    public record Met(double far, boolean shield) {
    }

    /** Bits of what a blow landed on, as sent in {@link ShipNetwork.Struck}. */
    public static final int SHIELD = 1;
    public static final int HULL = 2;

    /** The shield shell a ship has up, from its own data, or null — no shield is no shell. */
    public static ShipShield.Shell shellTold(VoidShip ship) {
        CompoundTag t = ship.systemsTag();
        if (t.m_128451_("Shield") <= 0) {
            return null;
        }
        // A skin shield has no shell of its own; strikes meet the hull.
        if (ShipModules.Settings.shape(t.m_128451_("Set")) == ShipModules.Settings.Shape.SKIN) {
            return null;
        }
        // Reads a list of float tags; a list of any other length gives no shell.
        ListTag s = t.m_128437_("Shell", 5);
        if (s.size() != 6) {
            return null;
        }
        return new ShipShield.Shell(s.m_128775_(0), s.m_128775_(1), s.m_128775_(2), s.m_128775_(3),
                s.m_128775_(4), s.m_128775_(5));
    }

    /** What {@code ship} answers to a ray from {@code eye} along {@code look}. */
    public static Met met(VoidShip ship, Vec3 eye, Vec3 look, double reach) {
        double[] q = ship.attitude();
        // The eye is moved to the ship's position and rotated. The look is only rotated, because
        // it is a direction.
        double[] from = ShipAttitude.toShip(q, eye.f_82479_ - ship.m_20185_(),
                eye.f_82480_ - ship.m_20186_(), eye.f_82481_ - ship.m_20189_());
        double[] way = ShipAttitude.toShip(q, look.f_82479_, look.f_82480_, look.f_82481_);
        return Rules.met(from, way, reach, shellTold(ship), ShipModules.Settings.shape(
                ship.systemsTag().m_128451_("Set")), ship.body());
    }

    /** Whether the player's look meets the ship within reach plus a little slack. */
    static boolean reaches(ServerPlayer player, VoidShip ship) {
        // Someone riding the ship or standing on its deck is not striking it from outside.
        if (ship.m_20363_(player) || ship.aboardDeck(player)) {
            return false;
        }
        // Two blocks of slack over the player's entity reach.
        return met(ship, player.m_146892_(), player.m_20154_(),
                player.getEntityReach() + 2.0) != null;
    }

    /** Tells a player who landed a blow what it hit. */
    static void landed(VoidShip ship, DamageSource source, boolean shield, boolean hull) {
        // Only a player who caused the damage is told, and only when something was hit.
        if (source.m_7639_() instanceof ServerPlayer by && (shield || hull)) {
            ShipNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> by), new ShipNetwork.Struck(Rules.landed(shield, hull)));
        }
    }

    /** Tells the owner of a stopped shot that it met a shield. */
    static void stopped(Entity owner) {
        if (owner instanceof ServerPlayer by) {
            ShipNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> by), new ShipNetwork.Struck(SHIELD));
        }
    }

    /** A player who is alive and not spectating. */
    static boolean present(Player player) {
        return player != null && player.m_6084_() && !player.m_5833_();
    }
}
