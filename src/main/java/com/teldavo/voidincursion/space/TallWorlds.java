package com.teldavo.voidincursion.space;

/**
 * The drawing distance for tall worlds: a distance that would load more than
 * {@link Rules#MOST_PIECES} sections is drawn nearer.
 */
public final class TallWorlds {

    private TallWorlds() {}

    public static final String FEATURE = "Tall worlds drawn nearer";

    /** The numbers and the arithmetic. */
    public static final class Rules {
        private Rules() {}

        /**
         * 24 sections at FARTHEST 32 load 65 × 65 × 24 = 101,400, which is exactly MOST_PIECES.
         * That is how this limit arises.
         */
        public static final int OVERWORLD_SECTIONS = 24;
        /** The farthest drawing distance. */
        public static final int FARTHEST = 32;
        /** The nearest a distance is ever drawn to. */
        public static final int LEAST = 2;

        /** The most sections a drawing distance may load. */
        public static final long MOST_PIECES = 101_400L;

        /**
         * The distance a world {@code sections} sections tall draws when {@code asked} is asked: the
         * farthest below {@code asked} that stays within {@link #MOST_PIECES}, but never nearer than
         * {@link #LEAST}, and {@code asked} itself when it already fits.
         */
        public static int drawn(int asked, int sections) {
            // A distance at or below LEAST, a height of zero or less, or a load that already fits
            // is returned unchanged.
            if (asked <= LEAST || sections <= 0 || pieces(asked, sections) <= MOST_PIECES) {
                return asked;
            }
            int most = LEAST;
            // This counts up from LEAST and stays below asked. Example: 48 sections give 22, since
            // 45² × 48 = 97,200 fits and 47² × 48 = 106,032 does not.
            while (most + 1 < asked && pieces(most + 1, sections) <= MOST_PIECES) {
                most++;
            }
            // If even LEAST + 1 is too much, LEAST is returned even though it may go over
            // MOST_PIECES.
            return most;
        }

        /** The sections loaded around one point at drawing distance {@code distance}. */
        public static long pieces(int distance, int sections) {
            // The size is computed in long so a large height cannot overflow.
            long side = 2L * distance + 1L;
            return side * side * sections;
        }
    }
}
