package com.teldavo.voidincursion.ships;

/**
 * The Shipwright's Bench geometry, as pure functions: the outlines its grid can
 * be cut to, the slots of the whole grid, and the screen layout.
 */
public final class ShipwrightRules {
    private ShipwrightRules() {}

    /** The outlines, smallest first. */
    public static final String[][] OUTLINES = {{
        "    #     ",
        "   ##   # ",
        "  ######  ",
        "   ###    ",
        "   ###    ",
        "    ##    ",
        "    ##    ",
    }, {
        "    #     ",
        "   ###   #",
        "######### ",
        " #######  ",
        " #######  ",
        "  #####   ",
        "   ###    ",
    }, {
        "  #   #   ",
        "  #####  #",
        "##########",
        "######### ",
        "######### ",
        " #######  ",
        "  #####   ",
    }, {
        " #  #  #  ",
        "#######  #",
        "##########",
        "##########",
        "##########",
        " ######## ",
        "  ######  ",
    }, {
        " #######  ",
        "##########",
        "##########",
        "##########",
        "##########",
        "##########",
        " ######## ",
    }};

    /** The most seats each outline serves, smallest first; the last outline takes any more. */
    public static final int[] OUTLINE_SEATS = {3, 10, 20, 40};

    /** The smallest outline with room for the seats; beyond the last limit, the largest. */
    public static int outlineOf(int seats) {
        // For example, 15 seats gives index 2 (limit 20), and 0 or fewer gives 0. Four limits for
        // five outlines, so index 4 comes only past 40.
        for (int i = 0; i < OUTLINE_SEATS.length; i++) {
            if (seats <= OUTLINE_SEATS[i]) return i;
        }
        return OUTLINES.length - 1;
    }

    /** The union of all outlines: every slot the grid can show. */
    public static final String[] GRID = union();
    /**
     * A compile-time constant, so union() can read it even though GRID is initialised above it.
     */
    public static final int COLUMNS = 10;

    private static String[] union() {
        String[] out = new String[OUTLINES[0].length];
        for (int r = 0; r < out.length; r++) {
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < COLUMNS; c++) {
                boolean any = false;
                for (String[] o : OUTLINES) any |= (c < o[r].length() && o[r].charAt(c) == '#');
                row.append(any ? '#' : ' ');
            }
            out[r] = row.toString();
        }
        return out;
    }

    /**
     * ROWS and SLOTS are computed from GRID, so they must stay declared after it. Declared
     * earlier, they would read GRID while it is still null.
     */
    public static final int ROWS = GRID.length;

    /** How many slots the whole grid has. */
    public static final int SLOTS = count();
    public static final int SLOT = 18;
    public static final int BORDER = 8;
    public static final int LINE = 10;

    public static final int WIDTH = 300;
    public static final int HEIGHT = 240;
    public static final int GRID_X = BORDER;
    public static final int GRID_Y = 20;

    /** The preview area, right of the grid. */
    public static final int VIEW_X = GRID_X + COLUMNS * SLOT + 8;
    public static final int VIEW_Y = GRID_Y;
    public static final int VIEW_W = WIDTH - VIEW_X - 8;

    private static int count() {
        int n = 0;
        // With these outlines: 7 + 5 × 10 + 8 = 65 slots.
        for (String row : GRID) for (int c = 0; c < row.length(); c++) if (row.charAt(c) == '#') n++;
        return n;
    }

    /** Whether a square is a slot of the grid. */
    public static boolean isSlot(int row, int column) {
        return row >= 0 && row < ROWS && column >= 0 && column < GRID[row].length()
                && GRID[row].charAt(column) == '#';
    }

    /** Whether a square belongs to an outline. */
    public static boolean inOutline(int outline, int row, int column) {
        // An unknown outline has no squares, so every slot counts as outside it.
        if (outline < 0 || outline >= OUTLINES.length) return false;
        String[] o = OUTLINES[outline];
        return row >= 0 && row < o.length && column >= 0 && column < o[row].length()
                && o[row].charAt(column) == '#';
    }

    public static boolean inOutline(int outline, int slot) {
        int[] at = place(slot);
        return at != null && inOutline(outline, at[0], at[1]);
    }

    /** How many slots an outline has. */
    public static int slotsOf(int outline) {
        int n = 0;
        for (int s = 0; s < SLOTS; s++) if (inOutline(outline, s)) n++;
        return n;
    }

    /** The slot counted from the grid's top-left, rows first; -1 outside it. */
    public static int slot(int row, int column) {
        // Slots are numbered along each row left to right, then down, so slot 0 is row 0, column
        // 1. Each call scans the grid.
        if (!isSlot(row, column)) return -1;
        int n = 0;
        for (int r = 0; r < ROWS; r++)
            for (int c = 0; c < GRID[r].length(); c++)
                if (GRID[r].charAt(c) == '#') {
                    if (r == row && c == column) return n;
                    n++;
                }
        return -1;
    }

    /** The square of the grid, as row and column, of the nth slot: null past the count. */
    public static int[] place(int slot) {
        // The inverse of slot(). A negative slot also gives null.
        int n = 0;
        for (int r = 0; r < ROWS; r++)
            for (int c = 0; c < GRID[r].length(); c++)
                if (GRID[r].charAt(c) == '#') {
                    if (n == slot) return new int[]{r, c};
                    n++;
                }
        return null;
    }

    /**
     * Which outline a recipe pattern marks out exactly, or -1 if none. The
     * pattern needs ROWS rows of at most COLUMNS characters, with a mark at
     * every square of the outline and nowhere else.
     */
    public static int outlineOf(String[] pattern) {
        // Every row is null-checked and bounded before any is read. Shorter rows act as if padded
        // with spaces.
        if (pattern == null || pattern.length != ROWS) return -1;
        for (String row : pattern) if (row == null || row.length() > COLUMNS) return -1;
        for (int o = 0; o < OUTLINES.length; o++) {
            boolean same = true;
            for (int r = 0; r < ROWS && same; r++)
                for (int c = 0; c < COLUMNS && same; c++) {
                    // Any character but a space is a mark.
                    boolean marked = c < pattern[r].length() && pattern[r].charAt(c) != ' ';
                    same = marked == inOutline(o, r, c);
                }
            // The outlines all differ, so at most one can match exactly.
            if (same) return o;
        }
        return -1;
    }

    /** Whether the pattern matches any of the outlines. */
    public static boolean fits(String[] pattern) {
        return outlineOf(pattern) >= 0;
    }

    /** The mark at a slot, or ' ' where the pattern has none. */
    public static char mark(String[] pattern, int slot) {
        int[] at = place(slot);
        if (at == null) return ' ';
        // Expects at least ROWS rows, as outlineOf ensures. A shorter pattern throws here.
        String row = pattern[at[0]];
        return at[1] < row.length() ? row.charAt(at[1]) : ' ';
    }

    /** How many slots a pattern marks. */
    public static int filled(String[] pattern) {
        int n = 0;
        for (int s = 0; s < SLOTS; s++) if (mark(pattern, s) != ' ') n++;
        return n;
    }

    /** A slot without a count must be empty; otherwise it needs at least its count. */
    public static boolean enough(int have, int want) {
        // For example, enough(5, 3) is true and enough(1, 0) is false.
        return want <= 0 ? have <= 0 : have >= want;
    }

    /**
     * 7 × 18 − 18 − 4 = 104, which puts RESULT_Y at 20 + 104 + 4 = 128.
     */
    public static final int VIEW_H = ROWS * SLOT - SLOT - 4;
    /** The result slot, under the preview. */
    public static final int RESULT_X = 236;
    public static final int RESULT_Y = VIEW_Y + VIEW_H + 4;
    /** The outline buttons, at either end of the preview's width. */
    public static final int BUTTON = 16;
    public static final int PREVIOUS_X = VIEW_X;
    public static final int NEXT_X = VIEW_X + VIEW_W - BUTTON;
    /** The player's inventory, under the grid. */
    public static final int INVENTORY_X = BORDER;
    /**
     * 20 + 7 × 18 + 4 = 150. The hotbar sits three rows (54) plus 4 lower, at 208.
     */
    public static final int INVENTORY_Y = GRID_Y + ROWS * SLOT + 4;
    public static final int HOTBAR_Y = INVENTORY_Y + 54 + 4;

    /** The screen position of a slot, or null past the count. */
    public static int[] slotXY(int slot) {
        int[] at = place(slot);
        if (at == null) return null;
        // The +1 insets the item within its 18-pixel square, so slot 0 lands at (27, 21).
        return new int[]{GRID_X + at[1] * SLOT + 1, GRID_Y + at[0] * SLOT + 1};
    }
}
