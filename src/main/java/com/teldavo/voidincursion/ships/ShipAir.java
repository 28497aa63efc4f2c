package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.VoidAir;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A ship's own air. A whole ship keeps her air while her qi lasts or she is crewed. Uncrewed, out
 * of the void she refills; in it, whoever aboard breathes draws on her air, and without qi it
 * leaks away.
 */
public final class ShipAir {
    /** The feature name failures are reported under. */
    static final String FEATURE = "Void ships' air";

    /** The whole of the rule, as data a ruling could be read out of. */
    public static final class Rules {
        /**
         * Ranked by worth as KEPT > LOW > DEAD > NONE.
         */
        public static final int NONE = 0, KEPT = 1, LOW = 2, DEAD = 3;

        public static final int LOW_CORE = 10;             // qi% under which a core is low

        public static final int LOW_AIR = 10;              // air% under which one is short

        public static final int AIR_PER_SEAT = 600;        // stored air, scaled by seat count

        /** Seconds a ship takes to fill her air from empty. */
        public static final int REFILL_SECONDS = 60;
        /**
         * RAW_AIR_PARTS derives from this as 10 / 2 = 5, so raw air costs 50 mB a second. Changing
         * this value changes both.
         */
        public static final int MB_PER_AIR_SECOND = 10;    // mB a second of plain air
        /** How many times the mB a second raw air costs against plain air. */
        public static final int RAW_AIR_PARTS = MB_PER_AIR_SECOND / 2;

        private Rules() {}

        /** The mB a second air is taken at: raw air costs {@code RAW_AIR_PARTS} times more. */
        public static int mbPerSecond(boolean rawAir) { return rawAir ? MB_PER_AIR_SECOND * RAW_AIR_PARTS : MB_PER_AIR_SECOND; }

        /** Is the air short enough to refill: below most, and at or under the given hundredths of it. */
        public static boolean refills(int air, int most, int hundredths) {
            // Products are taken in long to avoid overflow. With most 1200 and hundredths 50,
            // refilling starts at 600 or under. A full pool never refills, and a pool whose most
            // is 0 never does either.
            return most > 0 && air < most && (long) air * 100 <= (long) most * hundredths;
        }

        /** What a ship of this many seats can hold. */
        public static int most(int seats) { return Math.max(1, seats) * AIR_PER_SEAT; }

        /** One second of refilling, capped at most. The step never drops to zero — a cap under
         *  {@code REFILL_SECONDS} would otherwise never fill. */
        public static int filled(int air, int most) {
            // This is a ceiling division: most 600 (one seat) gives 10 a second, and 1200 gives
            // 20, both full in 60 seconds.
            int step = Math.max(1, (most + REFILL_SECONDS - 1) / REFILL_SECONDS);
            // The addition is done in long so air near the int maximum cannot wrap, and negative
            // air is floored at 0 before the cap.
            return (int) Math.min(most, Math.max(0, (long) air + step));
        }

        /** One second of breathers: each draws 1 from her. */
        public static int breathed(int air, int breathers) { return Math.max(0, air - Math.max(0, breathers)); }

        /** The low mark: at or below this much of an air pool, the air is low. */
        public static boolean lowAir(int air, int most) {
            // An empty pool is not "low". With most 600, air is low at 60 or under.
            return air > 0 && most > 0 && (long) air * 100 <= (long) most * LOW_AIR;
        }

        /** Does this ship hold its air: she keeps it by hull and qi or crew, and while uncrewed,
         *  she has air left. */
        public static boolean keeps(int hull, long qi, boolean crewed, int air) {
            // Uncrewed with no air left, she does not keep it even with qi. Crewed, her air is not
            // asked.
            return keeps(hull, qi, crewed) && (crewed || air > 0);
        }

        /** Does this ship keep its air: her hull is there to hold, and she has qi or a crew. */
        public static boolean keeps(int hull, long qi, boolean crewed) { return hull > 0 && (qi > 0 || crewed); }

        /** Is the ship's qi down to a tenth of what it can store. */
        public static boolean low(long qi, long most) {
            // With most 5000, qi is low at 500 or under. Zero qi is not low, since keeps already
            // rules her out.
            return qi > 0 && most > 0 && qi * 100 <= most * LOW_CORE;
        }

        /** Which of the three she sits in: unkept, or kept and low, or kept and well. */
        public static int of(boolean keeps, boolean low) {
            return !keeps ? DEAD : low ? LOW : KEPT;
        }

        /** The more alive of two readings. */
        public static int better(int a, int b) { return worth(a) >= worth(b) ? a : b; }
        /**
         * NONE ranks lowest, so any ship's reading beats no ship. On a tie, a is kept.
         */
        private static int worth(int at) { return at == KEPT ? 3 : at == LOW ? 2 : at == DEAD ? 1 : 0; }

        /** Does a state keep the air. */
        public static boolean kept(int at) { return at == KEPT || at == LOW; }

        /**
         * One position against a ship's frame: the offset from the frame's origin is carried into
         * the ship's own axes and measured against what is around.
         */
        public static boolean inFrame(double[] frame, double x, double y, double z,
                                      double[] around, double reach) {
            // The frame's first three entries are taken as its origin.
            double[] at = ShipDeck.frameToShip(frame, x - frame[0], y - frame[1], z - frame[2]);
            return VoidAir.Rules.within(at[0], at[1], at[2], around, reach);
        }
    }

    private ShipAir() {}

    /** Is this position kept by any live ship. */
    public static boolean holds(Level level, double x, double y, double z, double reach) {
        return Rules.kept(at(level, x, y, z, reach));
    }

    /** The best reading of the ships whose air holds here. */
    public static int at(Level level, double x, double y, double z, double reach) {
        // no void ship in the world, no reading to take
        if (level == null || !ShipHulls.any(level)) return Rules.NONE;
        // a reading that fails counts as kept
        return FailSoft.get(FEATURE, "reading a ship's own air", () -> {
            int best = Rules.NONE;
            for (VoidShip ship : ShipHulls.of(level)) {
                // Removed ships and ships with no hull are skipped before the costlier position
                // test.
                if (ship.m_213877_() || ship.hull() <= 0 || !ship.airHolds(x, y, z, reach)) continue;
                // Either a low core or low air makes the reading LOW.
                best = Rules.better(best, Rules.of(ship.keepsAir(), ship.coreLow() || ship.airLow()));
                // KEPT is the top reading, so no later ship can improve on it.
                if (best == Rules.KEPT) break;
            }
            return best;
        }, Rules.KEPT);
    }

    /** Is this position held by a ship whose qi is up but whose air is out or low. */
    public static boolean byAir(Level level, double x, double y, double z, double reach) {
        if (level == null || !ShipHulls.any(level)) return false;
        return FailSoft.get(FEATURE, "reading what fails a ship's air", () -> {
            for (VoidShip ship : ShipHulls.of(level))
                if (!ship.m_213877_() && ship.hull() > 0 && ship.airHolds(x, y, z, reach)
                        && (ship.qi() > 0 && (ship.air() <= 0 || ship.airLow()))) return true;
            return false;
        }, false);
    }

    /** One second of an uncrewed ship's air: out of the void she refills; in it, whoever aboard
     *  breathes draws one each, and without qi her air leaks. */
    static void breathe(VoidShip ship) {
        // Only the server runs this, and a crewed ship's air is left untouched.
        if (!(ship.m_9236_() instanceof ServerLevel level) || ship.crewed()) return;
        // This runs every uncrewed server second, in the void or out of it.
        ship.filmSecond();
        int most = ship.airMost(), air = ship.air();
        int place = VoidAir.placeAt(level, ship.m_20185_(),
                ship.m_20186_() + ShipEscorts.deckHeight(ship.kind), ship.m_20189_());
        // out of the void she refills
        if (place == 0) {
            // Out of the void she refills whatever her qi or breathers.
            ship.setAir(Rules.filled(air, most));
            ShipAtmosphere.aired(ship);
            return;
        }
        // who breathes her air: her riders, and players on her deck
        List<LivingEntity> breathers = new ArrayList<>();
        for (Entity e : ship.m_20197_()) if (e instanceof LivingEntity one && breathes(one)) breathers.add(one);
        for (ServerPlayer p : level.m_6907_())
            if (p.m_20202_() != ship && ship.aboardDeck(p) && breathes(p)) breathers.add(p);
        // her escorts inside her film breathe her too, if the setting says so
        if (ShipShieldSettings.escortsDrawAir()) for (UUID id : ship.escorts) {
            if (!(level.m_8791_(id) instanceof LivingEntity one) || !breathes(one)) continue;
            // An escort counts only if its mid-height point lies inside her film. Escorts not
            // found as living entities are skipped.
            if (ship.inFilm(one.m_20185_(), one.m_20186_() + one.m_20206_() / 2.0, one.m_20189_())) breathers.add(one);
        }
        // Each breather draws 1, and air never falls below 0.
        int left = Rules.breathed(air, breathers.size());
        // without qi she has no film, and her air leaks
        if (!ShipAirFilm.Rules.up(ship.qi())) left = ShipAirFilm.Rules.leaked(left, most);
        ship.setAir(left);
        ShipAtmosphere.second(ship, breathers);
    }

    /** Does this draw on a ship's air: it is alive, needs air, is not void-born, and is not a
     *  creative or spectating player. */
    private static boolean breathes(LivingEntity one) {
        // Dead entities and those that need no air are excluded, as are void-born types and
        // creative or spectating players.
        return one.m_6084_() && !one.m_6040_() && !VoidAir.voidBorn(one.m_6095_())
                && (!(one instanceof Player p) || (!p.m_7500_() && !p.m_5833_()));
    }
}
