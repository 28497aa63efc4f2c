package com.teldavo.voidincursion.alloy;

/**
 * The crucible's rules as pure functions of numbers, with no game state.
 */
public final class CrucibleRules {

    private CrucibleRules() {}

    /** Heat added per tick, by stone grade. */
    private static final int[] HEAT_UP = {20, 30, 40, 50, 80};

    /** Heat lost per tick when not burning. */
    public static final int COOL = 10;

    /** Slot layout: input slots, the fuel slot, the result slot and the total. */
    public static final int INPUTS = 4;
    /**
     * The fuel slot comes right after the four input slots, at index 0 to 3, so it shares the
     * value of INPUTS.
     */
    public static final int FUEL = 4;
    public static final int RESULT = 5;
    public static final int SLOTS = 6;

    /** Work units per unit of recipe time. */
    public static final int HUNDREDTHS = 100;

    /** Heat added per tick at this grade, clamped to the known grades. */
    public static int heatUp(int grade) {
        // The grade is clamped into the table: grade -1 gives 20, and grade 7 gives 80.
        return HEAT_UP[Math.max(0, Math.min(HEAT_UP.length - 1, grade))];
    }

    /** Heat for one tick: lit climbs clamped to the given maximum, unlit
     *  falls toward zero. */
    public static int nextHeat(int heat, boolean lit, int grade, int board) {
        // Unlit heat falls by COOL, floored at zero: 25 becomes 15, and 5 becomes 0.
        if (!lit) return Math.max(0, heat - COOL);
        // Lit heat is capped at board. Heat 190 at grade 2 with board 200 gives 200, and heat
        // already above board drops to board.
        return Math.min(board, heat + heatUp(grade));
    }

    /** A melt happens only at or above its needed grade and heat. */
    public static boolean works(int grade, int heat, int needGrade, int needHeat) {
        return grade >= needGrade && heat >= needHeat;
    }

    /** Work needed for a recipe time. */
    public static int needed(int seconds) {
        // For example, 3 seconds needs 300 work.
        return seconds * HUNDREDTHS;
    }

    /** Whether to light: not already burning, and a recipe whose grade and
     *  result both fit. */
    public static boolean light(boolean working, boolean recipes, boolean stone, boolean slot) {
        return !working && recipes && stone && slot;
    }

    /**
     * Match each part to a distinct slot holding enough of a fitting metal,
     * by backtracking search.
     *
     * @param can     can[part][slot]: the slot's metal fits the part
     * @param held    items in each slot
     * @param need    the part's quantity, aligned with can
     * @return        slot chosen per part, or null when none work out
     */
    public static int[] assign(boolean[][] can, int[] held, int[] need) {
        int parts = need.length;
        int slots = held.length;
        // Every filled slot must belong to exactly one part
        int can1=0; for (int s : held) if (s>0) can1++; if (can1!=parts) return null;

        int[] chosen = new int[parts];
        // chosen is returned only on success and is meaningless otherwise.
        return place(0, chosen, new boolean[slots], can, held, need) ? chosen : null;
    }

    private static boolean place(int part, int[] chosen, boolean[] used, boolean[][] can,
                                 int[] held, int[] need) {
        if (part == chosen.length) return true;
        for (int slot = 0; slot < held.length; slot++) {
            // A slot is skipped when it is already taken, holds too few, or does not fit the part.
            // Slots are tried in order, so the lowest workable slot wins.
            if (used[slot] || held[slot] < need[part] || !can[part][slot]) continue;

            used[slot] = true;
            chosen[part] = slot;
            if (place(part + 1, chosen, used, can, held, need)) return true;
            // The slot is freed again so a later part can try it after this choice fails.
            used[slot] = false;
        }
        return false;
    }
}
