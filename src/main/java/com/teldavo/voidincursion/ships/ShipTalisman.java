package com.teldavo.voidincursion.ships;

import java.util.Locale;

/**
 * The rule book of a ship that travels by being carried in a talisman: its three tiers,
 * what each will hold, the key, and when a ship may be drawn in.
 */
public final class ShipTalisman {

    private ShipTalisman() {
    }

    /** Most seats a mid talisman will hold. */
    public static final int MID_SEATS = 20;

    public static final int RAISE_STONES = 10;

    /** How far from the ship before it goes home. */
    public static final int LEASH = 60;

    public static final int SEEK = 300;

    public static final int LOOK_TICKS = 20;

    public static final int NO_KEY_TELL_TICKS = 40;

    public enum Tier {
        LOW, MID, HIGH;

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** The tier at {@code n}, or LOW when it is out of range. */
        public static Tier of(int n) {
            // Negative or too-large values fall back to LOW, as does 0.
            return n > 0 && n < values().length ? values()[n] : LOW;
        }
    }

    /** Whether a ship will start: one that issued a key starts only with the key in. */
    public static boolean starts(boolean issued, boolean keyIn) {
        return !issued || keyIn;
    }

    /** A carried key goes into an empty ignition. */
    public static boolean keyGoesIn(boolean ignitionEmpty, boolean carried) {
        return ignitionEmpty && carried;
    }

    /** The key comes back unless it is left in, and only if it can be taken. */
    public static boolean keyReturns(boolean leftIn, boolean canTake) {
        return !leftIn && canTake;
    }

    /** Whether this tier will hold a hull with this many seats: low none, mid up to {@link #MID_SEATS}, high any. */
    public static boolean holds(Tier tier, int seats) {
        return switch (tier) {
            case LOW -> false;
            case MID -> seats <= MID_SEATS;
            case HIGH -> true;
        };
    }

    /** The tier above this one, or none if this is the top. */
    public static Tier next(Tier tier) {
        return tier == Tier.HIGH ? null : Tier.values()[tier.ordinal() + 1];
    }

    /** The stone grade that raises this tier, or none if it is the top. */
    public static String raisedBy(Tier tier) {
        return switch (tier) {
            case LOW -> "mid";
            case MID -> "high";
            case HIGH -> null;
        };
    }

    /** Whether the ship goes home: below the world, or more than {@link #LEASH} blocks away. */
    public static boolean goesHome(double fromShip, boolean belowTheWorld) {
        // Exactly LEASH blocks away still stays; only beyond it goes home.
        return belowTheWorld || fromShip > LEASH;
    }

    /** Below the floor, outside the void. */
    public static boolean fallenOut(double y, int floor, boolean inTheVoid) {
        // Inside the void a ship never counts as fallen out, however low it is.
        return !inTheVoid && y < floor;
    }

    /** The outcome of trying to draw a ship into a talisman. */
    public enum Draw {
        DRAWN, UNBOUND, NOT_THIS, HOLDS_ONE, ABOARD, UNDER_WAY, WEAK, TOO_BIG
    }

    public static final class Rules {

        private Rules() {
        }

        /** Whether a ship may be drawn in, checked in this order; the first refusal wins. */
        public static Draw draw(boolean bound, boolean own, boolean holding, boolean aboard,
                boolean underWay, Tier tier, int seats, boolean plainKeepsOwn) {
            // The order matters: with several refusals, the earliest check decides which one the
            // player sees.
            if (!bound)
                return Draw.UNBOUND;
            if (!own)
                return Draw.NOT_THIS;
            if (holding)
                return Draw.HOLDS_ONE;
            if (aboard)
                return Draw.ABOARD;
            if (underWay)
                return Draw.UNDER_WAY;
            // A plain talisman that keeps its own skips the tier and seat checks, but only after
            // the earlier refusals.
            if (plainKeepsOwn)
                return Draw.DRAWN;
            // A low tier is refused as weak before seats are looked at, so it never reports too
            // big.
            return tier == Tier.LOW ? Draw.WEAK : holds(tier, seats) ? Draw.DRAWN : Draw.TOO_BIG;
        }

        /** On course, docking without being made fast once started, or not at rest. */
        public static boolean underWay(boolean onCourse, boolean docking, boolean madeFast, boolean started,
                boolean atRest) {
            // && binds tighter than ||: on course, or (docking, not made fast and started), or not
            // at rest.
            return onCourse || docking && !madeFast && started || !atRest;
        }

        /** A talisman holding a ship lets it out. */
        public static boolean letsOut(boolean holding) {
            return holding;
        }

        /** A low talisman tells how to raise it, unless a plain one keeps its own. */
        public static boolean tellsRaise(Tier tier, boolean plainKeepsOwn) {
            return !plainKeepsOwn && tier == Tier.LOW;
        }

        /** Raising matters unless a plain one keeps its own or the tier is the top. */
        public static boolean raiseMatters(Tier tier, boolean plainKeepsOwn) {
            return !plainKeepsOwn && ShipTalisman.next(tier) != null;
        }

        public enum InTheAir {
            RAISE,
            LET_OUT,
            RAISE_IDLE,
            TELL_RAISE,
            TELL
        }

        /** What using a talisman in the air does, checked in this order. */
        public static InTheAir inTheAir(boolean stonesInHand, Tier tier, boolean holding, boolean plainKeepsOwn) {
            // Raising comes before letting out, so stones in hand raise even a talisman that holds
            // a ship.
            if (stonesInHand && raiseMatters(tier, plainKeepsOwn)) {
                return InTheAir.RAISE;
            }
            if (letsOut(holding)) {
                return InTheAir.LET_OUT;
            }
            // Reached only when raising does not matter but the tier is not the top, which means a
            // plain talisman that keeps its own.
            if (stonesInHand && ShipTalisman.next(tier) != null) {
                return InTheAir.RAISE_IDLE;
            }
            if (tellsRaise(tier, plainKeepsOwn)) {
                return InTheAir.TELL_RAISE;
            }
            return InTheAir.TELL;
        }
    }
}
