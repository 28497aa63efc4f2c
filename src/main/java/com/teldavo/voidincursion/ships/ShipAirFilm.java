package com.teldavo.voidincursion.ships;

/**
 * The film that holds a ship's air round her, kept up by her qi.
 */
public final class ShipAirFilm {
    private ShipAirFilm() {}

    /** The rules of the film — no world here. */
    public static final class Rules {
        /** The film's cost, in hundredths of FE. */
        public static final int COST_HUNDREDTHS_FE = 1;

        /** How many seconds of film one qi point pays for. */
        public static final int SECONDS_A_QI = 10000;

        /** A dead film empties the air in about this many seconds. */
        public static final int LEAK_SECONDS = 60;

        private Rules() {}

        /** Is the film up: she has qi. */
        public static boolean up(long qi) { return qi > 0; }

        /** Is this the second a point of qi is spent: evenly, once every {@code SECONDS_A_QI}. */
        public static boolean takesQi(long seconds) {
            // Second 0 never costs, and the first point of qi is spent at second 10000.
            return seconds > 0 && seconds % SECONDS_A_QI == 0;
        }

        /** What is left in a tank after a second without the film: it empties in about
         *  {@code LEAK_SECONDS}, whatever the tank was sized for. */
        public static int leaked(int air, int most) {
            // Most 600 leaks 10 a second and empties in 60 seconds. Most 30 leaks the floor of 1,
            // so it empties in 30 seconds, and 6000 leaks 100 a second.
            return Math.max(0, air - Math.max(1, most / LEAK_SECONDS));
        }
    }
}
