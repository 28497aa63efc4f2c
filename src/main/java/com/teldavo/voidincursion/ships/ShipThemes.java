package com.teldavo.voidincursion.ships;

import java.util.Locale;

/** The themes of the void ships, read from their kind (see {@link ShipFleet.Kind}). */
public final class ShipThemes {

    private ShipThemes() {}

    /** The distinct themes. */
    public enum Theme {
        NONE,
        /** Turtle shell fortress, black tortoise ark. */
        TORTOISE,
        /** Jade dragon boat, bone dragon ship, azure dragon warship: rams harder. */
        DRAGON,
        /** Phoenix feather racer, vermilion bird warship: rises again after a rest. */
        PHOENIX,
        /** Lotus petal skiff, peach blossom skiff: mends its hull. */
        FLORAL,
        /** White tiger warship: faster when boosted and in the air. */
        TIGER,
        /** Taotie maw ship. */
        TAOTIE,
        /** Hundun chaos ship: burns less qi in the void. */
        HUNDUN,
        /** Qiongqi ship. */
        QIONGQI,
        /** Taowu ship: rams harder when close to ruin. */
        TAOWU;

        /** The lowercase name, used in lang keys. */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * For example, TIGER gives "tooltip.teldavo_void_incursion.ship.theme.tiger".
     */
    public static String key(Theme theme) {
        return "tooltip.teldavo_void_incursion.ship.theme." + theme.id();
    }

    public static Theme of(ShipFleet.Kind kind) {
        return switch (kind) {
            case TURTLE_SHELL_FORTRESS, BLACK_TORTOISE_ARK -> Theme.TORTOISE;
            case JADE_DRAGON_BOAT, BONE_DRAGON_SHIP, AZURE_DRAGON_WARSHIP -> Theme.DRAGON;
            case PHOENIX_FEATHER_RACER, VERMILION_BIRD_WARSHIP -> Theme.PHOENIX;
            case LOTUS_PETAL_SKIFF, PEACH_BLOSSOM_SKIFF -> Theme.FLORAL;
            case WHITE_TIGER_WARSHIP -> Theme.TIGER;
            case TAOTIE_MAW_SHIP -> Theme.TAOTIE;
            case HUNDUN_CHAOS_SHIP -> Theme.HUNDUN;
            case QIONGQI_SHIP -> Theme.QIONGQI;
            case TAOWU_SHIP -> Theme.TAOWU;
            // Kinds not listed above have no theme.
            default -> Theme.NONE;
        };
    }

    /** The themes' effects, as arithmetic free of the game. */
    public static final class Rules {

        /** Each theme's share, as a percentage ({@code TAOWU_BELOW} in per mille of the hull). */
        public static final int TORTOISE_HULL = 200;
        public static final int TAOTIE_CORE = 200;
        public static final int QIONGQI_TURN = 200;
        public static final int DRAGON_RAM = 200;
        public static final int TAOWU_RAM = 300;
        public static final int TAOWU_BELOW = 500;
        public static final int TIGER_BOOST = 150;
        public static final int HUNDUN_VOID_BURN = 50;

        /** The phoenix's rising: the hull it rises with in per mille, and ticks between risings. */
        public static final int PHOENIX_REBIRTH = 500;
        public static final int PHOENIX_REST_TICKS = 24000;

        /** The floral healing: hull restored per mend in per mille of the max, one mend per this
         *  many ticks, starting this long after the last harm. */
        public static final int FLORAL_MENDS = 10;
        public static final int FLORAL_EVERY_TICKS = 200;
        public static final int FLORAL_AFTER_TICKS = 200;

        private Rules() {}

        /** Scales a ram weight by its theme's share (unchanged with no share). */
        public static int ramWeight(Theme theme, int weight, int hull, int most) {
            // Negative weights count as zero. The product is taken in long and clamped back to
            // int. For example, weight 7 gives 14 for a dragon, and 21 for a taowu under half
            // hull.
            long w = Math.max(0, weight);
            if (theme == Theme.DRAGON) {
                w = w * DRAGON_RAM / 100;
            } else if (theme == Theme.TAOWU && fury(hull, most)) {
                w = w * TAOWU_RAM / 100; // only when close to ruin
            }
            return (int) Math.min(Integer.MAX_VALUE, w);
        }

        /** Whether a ship is close to ruin — under half its hull. */
        public static boolean fury(int hull, int most) {
            // The test is cross-multiplied in long, so an odd max is not rounded. For example,
            // with max 101, hull 50 is in fury (50000 < 50500) and hull 51 is not. A max of zero
            // or less is never in fury.
            return most > 0 && Math.max(0, hull) * 1000L < most * (long) TAOWU_BELOW;
        }

        /** The factor with its theme's share (unchanged with none, or off the boost). */
        public static int factor(Theme theme, int factor, boolean boost) {
            // The division truncates. For example, factor 10 boosted on a tiger gives 15, and
            // factor 3 gives 4.
            return !boost || theme != Theme.TIGER
                    ? factor
                    : (int) Math.min(Integer.MAX_VALUE, factor * (long) TIGER_BOOST / 100);
        }

        /** The pace with the tiger's share in the air. */
        public static double airBoost(Theme theme, double pace) {
            return theme == Theme.TIGER ? pace * TIGER_BOOST / 100.0 : pace;
        }

        /** The qi spent: the hundun burns only its share in the void. */
        public static long burned(Theme theme, long qi, boolean inTheVoid) {
            if (qi <= 0) {
                return 0;
            }
            // Halving rounds down: 3 qi spent in the void by a hundun burns 1.
            return theme == Theme.HUNDUN && inTheVoid ? qi * HUNDUN_VOID_BURN / 100 : qi;
        }

        /** Whether a phoenix may rise again: never risen, rested long enough, or the clock went back. */
        public static boolean mayRise(long now, long lastRose) {
            // Long.MIN_VALUE marks a phoenix that has never risen. It is checked first so that now
            // - lastRose is not relied on when it would overflow. A clock that went back does not
            // lock the phoenix out.
            return lastRose == Long.MIN_VALUE
                    || now - lastRose >= PHOENIX_REST_TICKS
                    || now < lastRose;
        }

        /** A phoenix's hull after rising: its share of the max, at least one point. */
        public static int risen(int most) {
            // For example, max 300 rises with 150, and max 1 rises with 1 rather than 0.
            return most <= 0 ? 0 : (int) Math.max(1, most * (long) PHOENIX_REBIRTH / 1000);
        }

        /**
         * Whether a floral ship may mend now: on the cadence, long enough after the last harm,
         * and with hull short of the whole.
         */
        public static boolean mends(long now, long lastHarm, int hull, int most) {
            // Mends fall only on ticks that are multiples of 200. For example, after harm at tick
            // 1000 the first mend comes at tick 1200. A full hull is never mended.
            return now % FLORAL_EVERY_TICKS == 0
                    && now - lastHarm >= FLORAL_AFTER_TICKS
                    && hull < most;
        }

        /** Hull after one mend: with its share, at least a point, never past the whole hull. */
        public static int mended(int hull, int most) {
            if (most <= 0) {
                return 0;
            }
            // For example, max 50 gives 0 by share, so 1 point is used instead. Max 500 mends 5
            // points, so hull 498 becomes 500, not 503.
            long part = Math.max(1, most * (long) FLORAL_MENDS / 1000);
            return (int) Math.min(most, Math.max(0, hull) + part);
        }
    }
}
