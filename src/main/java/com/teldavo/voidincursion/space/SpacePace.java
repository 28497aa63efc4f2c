package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.ships.DeckWalkers;
import com.teldavo.voidincursion.ships.ShipFlight;
import com.teldavo.voidincursion.ships.ShipVoidPace;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * How much movement the server allows in space: scaled by the player's flying
 * speed against the game's, by a deck's pace when carried on one, and by a ship's
 * own reach when riding one.
 *
 * <p>Allowances are squared movement, as the server's movement check measures it.</p>
 */
public final class SpacePace {

    private SpacePace() {}

    /** The pace rules, kept apart from the game. */
    public static final class Rules {

        /** The game's plain flying speed. */
        public static final float GAME_FLYING_SPEED = 0.05f;

        /** The highest factor a flying speed counts for. */
        public static final int MOST_FACTOR = 10;

        /**
         * Divided by 10 where used, which gives 20. allowance holds factors at MOST_FACTOR, so
         * this counts as 10 and allows most times 100.
         */
        public static final int CARRIER_MOST_SHARE = 200;

        /** The factor for a mover that is not the player itself but carries them. */
        public static final int RIDDEN_MOST_FACTOR = MOST_FACTOR * 2;

        private Rules() {}

        /**
         * A flying speed as a factor of the game's.
         *
         * @param flyingSpeed the flying speed
         * @return a factor from 1 to {@link #MOST_FACTOR}
         */
        public static double factor(float flyingSpeed) {
            // A zero, negative or NaN speed counts as the plain factor 1.
            if (!(flyingSpeed > 0)) return 1.0;
            double measured = flyingSpeed / (double) GAME_FLYING_SPEED;
            // E.g. 0.1 gives 2.0; 0.02 gives 1.0, since the factor never goes below plain; 0.6
            // gives 12, which is held at 10.
            return Math.max(1.0, Math.min(MOST_FACTOR, measured));
        }

        /**
         * A pace scaled by a flying factor.
         *
         * @param plain  the plain pace
         * @param factor the flying factor
         * @return the scaled pace
         */
        public static double pace(double plain, double factor) {
            // factor is held at MOST_FACTOR here, so the pace is at most doubled.
            return plain * spread(Math.min(MOST_FACTOR, factor));
        }

        /**
         * The multiplier for a factor: 1 at factor 1, rising evenly to 2 at
         * {@link #MOST_FACTOR}.
         *
         * @param factor the flying factor
         * @return the multiplier
         */
        public static double spread(double factor) {
            double f = Math.max(1.0, factor);
            // Factor 1 gives 1, factor 5.5 gives 1.5, and factor 10 gives 2. The * 100.0 / 100.0
            // leaves the value as it is.
            return 1.0 + (f - 1.0) * 100.0 / 100.0 / (MOST_FACTOR - 1.0);
        }

        /**
         * What is allowed while carried on a deck: the most a player's own movement
         * may come to, or that reach plus the deck's travel over the given ticks,
         * whichever is more.
         *
         * @param most         the plain squared allowance
         * @param deckPerTick  the deck's blocks a tick
         * @param ticksFlight  ticks of the deck's travel
         * @return what is allowed now
         */
        public static double deckAllowance(double most, double deckPerTick, int ticksFlight) {
            // The player's own part is always taken at the highest factor. E.g. with most 1, own
            // is 100 and its reach is 10. A deck at 0.5 a tick over 20 ticks adds 10, allowing
            // 400.
            double own = allowance(most, MOST_FACTOR);
            double reached = Math.sqrt(Math.max(0.0, own)) + Math.max(0.0, deckPerTick) * Math.max(0, ticksFlight);
            // Never less than the own allowance, even with no deck travel.
            return Math.max(own, reached * reached);
        }

        /**
         * A squared allowance scaled by the square of a factor held between 1 and
         * {@link #MOST_FACTOR}.
         *
         * @param most   the plain squared allowance
         * @param factor the flying factor
         * @return what it allows now
         */
        public static double allowance(double most, double factor) {
            double f = Math.max(1.0, Math.min(MOST_FACTOR, factor));
            // Squared because most is squared movement, so factor 3 allows 9 times most.
            return most * f * f;
        }
    }

    /**
     * @param player who
     * @return the player's flying factor, or 1 without a player
     */
    public static double factorOf(Player player) {
        return player == null ? 1.0 : Rules.factor(player.m_150110_().m_35942_());
    }

    /**
     * The factor a mover is allowed by: the player's own for the player, otherwise
     * {@link Rules#RIDDEN_MOST_FACTOR}.
     *
     * @param player who rides
     * @param mover  whom the motion is for
     * @return the factor
     */
    public static double carriedFactor(Player player, Entity mover) {
        // Any mover other than the player itself gets RIDDEN_MOST_FACTOR, whatever the player's
        // speed.
        return mover != player ? Rules.RIDDEN_MOST_FACTOR : factorOf(player);
    }

    /**
     * What a player's movement is allowed in space: by a deck's pace while carried
     * on one, otherwise by the flying factor and the ships' flight times squared.
     * Outside space the plain allowance stands.
     *
     * @param player who moves
     * @param most   the plain squared allowance
     * @return what it is allowed to come to
     */
    public static float allowance(ServerPlayer player, float most) {
        if (player == null || !VoidSpaceWorlds.isSpace(player.m_9236_())) return most;
        if (DeckWalkers.carried(player)) {
            // On a deck, the deck rule alone decides, and ShipVoidPace.flightTimes does not apply.
            return (float) Rules.deckAllowance(most, DeckWalkers.deckPace(player), 20);
        }
        int times = ShipVoidPace.flightTimes();
        // flightTimes is multiplied in twice to match the squared movement.
        return (float) (Rules.allowance(most, factorOf(player)) * times * times);
    }

    /**
     * What a player's vehicle is allowed. A ship gets the larger of the space
     * allowance (the plain one outside space) and its own reach; anything else is
     * allowed the most factor in space and the plain allowance elsewhere.
     *
     * @param player who is riding
     * @param most   the plain squared allowance
     * @return what it allows now
     */
    public static double vehicleAllowance(ServerPlayer player, double most) {
        if (player != null && player.m_20201_() instanceof VoidShip ship) {
            boolean inSpace = VoidSpaceWorlds.isSpace(player.m_9236_());
            // A ship gets at least the most-factor allowance in space, or the plain one outside
            // it. ShipFlight.reach can only raise this.
            double carrier = inSpace ? Rules.allowance(most, Rules.CARRIER_MOST_SHARE / 10.0) : most;
            return Math.max(carrier, ShipFlight.reach(ship.kind, inSpace, most));
        }
        if (player != null && VoidSpaceWorlds.isSpace(player.m_9236_())) {
            return Rules.allowance(most, Rules.CARRIER_MOST_SHARE / 10.0);
        }
        return most;
    }

}
