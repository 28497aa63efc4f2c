package com.teldavo.voidincursion.ships;

/**
 * Spirit stones from other mods, read by namespace: "{@code <grade>_spirit_stone}" in the
 * cultivation mod and "{@code <grade>_spirit_stone_<level>}" in the realm-expansion mod,
 * five grades from low to immortal and up to nine levels.
 */
public final class ShipStones {

    private ShipStones() {
    }

    public static final String CULTIVATION = "teldavo_cultivation";
    public static final String REALM_EXPANSION = "teldavo_realm_expansion";

    /** Grade names in rank order. */
    public static final String[] GRADES = {"low", "mid", "high", "supreme", "immortal"};
    /** What a level-one stone of each grade is worth. */
    public static final long[] LEVEL_ONE_QI = {10, 100, 1000, 10_000, 100_000_000};
    public static final int LEVELS = 9;
    public static final int IMMORTAL = GRADES.length - 1;

    /** An item's stone as {@code {gradeIndex, level}}, null if it isn't one. */
    public static int[] of(String namespace, String path) {
        if (namespace == null || path == null) {
            return null;
        }
        for (int g = 0; g < GRADES.length; g++) {
            String base = GRADES[g] + "_spirit_stone";
            if (CULTIVATION.equals(namespace)) {
                // Only the grades below immortal, as plain level-one stones.
                if (g < IMMORTAL && path.equals(base)) {
                    return new int[] {g, 1};
                }
            } else if (REALM_EXPANSION.equals(namespace) && path.startsWith(base + "_")) {
                String tail = path.substring(base.length() + 1);
                // Only a single digit is accepted, so "10" and "3a" are not stones.
                if (tail.length() == 1 && Character.isDigit(tail.charAt(0))) {
                    int level = tail.charAt(0) - '0';
                    // In the realm-expansion namespace, levels start at 2 for every grade except
                    // immortal, which starts at 1.
                    int first = g == IMMORTAL ? 1 : 2;
                    return level >= first && level <= LEVELS ? new int[] {g, level} : null;
                }
                // An unreadable tail ends the search. No other grade can match, because each
                // grade's base differs.
                return null;
            }
        }
        return null;
    }

    /** A stone's qi from its grade and level. */
    public static long stoneQi(int grade, int level) {
        // Any grade or level out of range is worth nothing; grade 2 at level 3 is 3000. The
        // largest value, 900_000_000, fits easily.
        return grade < 0 || grade >= LEVEL_ONE_QI.length || level < 1 || level > LEVELS
                ? 0L : LEVEL_ONE_QI[grade] * level;
    }

    /** What a core is worth: ten times the matching stone. */
    public static long coreQi(int grade, int level) {
        // Grade 2 at level 3 gives a core worth 30_000.
        return stoneQi(grade, level) * 10L;
    }
}
