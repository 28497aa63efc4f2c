package com.teldavo.voidincursion.ships;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Ship module kinds and their item paths, the balance rules for fitted modules, and the per-ship setting bits.
 */
public final class ShipModules {
    private ShipModules() {
    }

    /** The grades a graded module comes in, lowest first. */
    public static final String[] GRADES = {"low", "mid", "high", "supreme", "immortal"};

    public enum Kind {
        ENERGY("energy", true, false),
        BATTERY("battery", true, false),
        GENERATOR("generator", true, false),
        SHIELD("shield", true, true),
        DETECTION("detection", false, true),
        SPIRIT("artifact_spirit", false, true),
        MAP("spirit_map", false, true),
        PODIUM("podium", false, true),
        SCREEN("screen", false, true),
        ANCHOR("anchor_transmitter", false, false),
        HULL("hull", true, false),
        ATOMIC_STORAGE("atomic_storage", true, true),
        LOX_TANK("liquid_oxygen_tank", true, false),
        VAPORIZER("oxygen_vaporizer", true, false),
        CO2_TANK("carbon_dioxide_tank", true, false),
        CO2_VENT("carbon_dioxide_vent", true, false);

        public final String id;
        public final boolean graded;
        /** Whether this kind can be listed as a panel by {@link Rules#panels}. */
        public final boolean panel;

        Kind(String id, boolean graded, boolean panel) {
            this.id = id;
            this.graded = graded;
            this.panel = panel;
        }

        /** This module's bit in a fitted-modules mask. */
        public int bit() {
            // Masks are built from ordinals, so reordering or inserting kinds changes the meaning
            // of every stored mask. An int holds at most 32 kinds; there are 16 now.
            return 1 << ordinal();
        }

        /** The item path of this kind at the given grade; ungraded kinds ignore the grade. */
        public String item(int grade) {
            // A graded kind needs a grade from 0 to 4, or the GRADES lookup throws. The id is part
            // of the path, so renaming it renames the items.
            return graded ? "ship_" + id + "_module_" + GRADES[grade] : "ship_" + id + "_module";
        }
    }

    /** Every module item path, graded kinds once per grade. */
    public static List<String> items() {
        List<String> out = new ArrayList<>();
        for (Kind k : Kind.values()) {
            if (k.graded) {
                for (int g = 0; g < GRADES.length; g++) {
                    out.add(k.item(g));
                }
            } else {
                out.add(k.item(0));
            }
        }
        return out;
    }

    /** The (kind, grade) a module item path stands for, or null if it is no module item. */
    public static int[] of(String path) {
        for (Kind k : Kind.values()) {
            if (k.graded) {
                for (int g = 0; g < GRADES.length; g++) {
                    if (k.item(g).equals(path)) {
                        return new int[]{k.ordinal(), g};
                    }
                }
            } else if (k.item(0).equals(path)) {
                return new int[]{k.ordinal(), 0};
            }
        }
        return null;
    }

    public static final class Rules {
        public static final int SHELL_WIDE = 150;
        public static final int SHELL_CLOSE = 70;
        public static final int PYRAMID_BASE = 150;
        public static final int PYRAMID_TIP = 200;
        public static final int SKIN_CLEAR = 80;
        public static final int SKIN_HEADROOM = 300;
        public static final int LEAST_BAYS = 5;
        public static final int BAYS_ROUND = 10;
        public static final int MOST_BAYS = 20;
        public static final int BAY_ROW = 10;

        private Rules() {
        }

        /**
         * Bays for a hull of the given length, measured against the smallest hull: scaled from
         * {@link #LEAST_BAYS}, rounded up to the next {@link #BAYS_ROUND} and clamped to {@link #MOST_BAYS}.
         */
        public static int bays(double length, double smallest) {
            // Lengths that are NaN, equal to or below the smallest, or a smallest that is not
            // positive all give LEAST_BAYS. Any longer hull gives raw above 5, so the result is
            // only ever 5, 10 or 20. For example, length 25 against 10 gives raw 12.5, rounded up
            // to 20.
            if (!(length > smallest) || !(smallest > 0)) {
                return LEAST_BAYS;
            }
            double raw = (double) LEAST_BAYS * length / smallest;
            // the small epsilon keeps an exact multiple of ten from rounding up to the next one
            int tens = (int) Math.ceil(raw / BAYS_ROUND - 1e-9);
            return Math.min(MOST_BAYS, Math.max(LEAST_BAYS, tens * BAYS_ROUND));
        }

        /** The bays of a hull shape, measured against the jade leaf skiff. */
        public static int bays(ShipFleet.Kind kind) {
            return bays(kind.boxLength(), ShipFleet.Kind.JADE_LEAF_SKIFF.boxLength());
        }

        /** Rows of {@link #BAY_ROW} needed to show this many bays. */
        public static int bayRows(int bays) {
            return (Math.max(0, bays) + BAY_ROW - 1) / BAY_ROW;
        }

        public static final long[] ENERGY_ROOM = {1000L, 10000L, 100000L, 1000000L, 1000000000L};
        public static final long CORE_CEILING = 2_000_000_000L;
        public static final int[] BATTERY_CHARGE = {100000, 1000000, 10000000, 100000000, 1000000000};
        public static final int BATTERY_FLOW_SHARE = 100;
        public static final long[] GENERATOR_PACE = {2000L, 20000L, 200000L, 2000000L, 20000000L};
        public static final int[] SHIELD_POINTS = {100, 200, 500, 1000, 10000};
        public static final int SHIELD_POINT_CHARGE = 1000;
        public static final int SHIELD_RESTORE = 100;
        public static final int SHIELD_UPKEEP = 100;
        public static final int FORMATION_UPKEEP = 100;
        public static final int FORMATION_TICKS = 10;
        public static final int BARRIER_SHOVE = 60;
        public static final int MAZE_TICKS = 40;
        public static final int HAZE_REACH = 60;
        public static final int SHIELD_FLARE_TICKS = 10;
        public static final int DETECTION_REACH = 100;
        public static final int DETECTION_MOST = 60;
        /** A second, in ticks. */
        public static final int SECOND = 20;

        /** The core's capacity: the ship's own plus the added room, clamped to {@link #CORE_CEILING}. */
        public static long coreMost(long shipCapacity, long tankHeadroom) {
            // A negative headroom adds nothing. For example, 1.5e9 plus 1e9 clamps to 2e9.
            return Math.max(0L, Math.min(CORE_CEILING, shipCapacity + Math.max(0L, tankHeadroom)));
        }

        public static boolean coreFits(long most, long qi, long more) {
            // A non-positive amount never fits, even into an empty core.
            return more > 0L && qi + more <= most;
        }

        /** Whether the core is below half full. */
        public static boolean wantsFuel(long most, long qi) {
            // This compares qi against half of most without integer division. At the core ceiling
            // the products stay near 2e12, well inside a long.
            return qi * 1000L < most * 500L;
        }

        public static long dockWant(long most, long qi) {
            long room = Math.max(0L, most - Math.max(0L, qi));
            // Each missing qi asks for 100, capped at the dock's 20000. For example, a room of 150
            // asks for 15000. A negative qi counts as empty.
            return Math.min(20000L, room * 100L);
        }

        /** What is left of the dock's 20000 for the batteries once the core has taken its share. */
        public static long dockForBatteries(long coreWant, long batteryRoom) {
            // For example, a core want of 15000 with a battery room of 8000 leaves 5000.
            return Math.max(0L, Math.min(20000L - Math.max(0L, coreWant), batteryRoom));
        }

        public static long energyRoom(int grade) {
            return grade >= 0 && grade < ENERGY_ROOM.length ? ENERGY_ROOM[grade] : 0L;
        }

        public static int batteryCharge(int grade) {
            return grade >= 0 && grade < BATTERY_CHARGE.length ? BATTERY_CHARGE[grade] : 0;
        }

        /** A battery's flow: one {@link #BATTERY_FLOW_SHARE}th of its capacity, at least one. */
        public static int batteryFlow(int charge) {
            // For example, 100000 charge flows 1000 per step. Any charge under 200, including
            // zero, flows 1.
            return Math.max(1, charge / BATTERY_FLOW_SHARE);
        }

        public static long generatorPace(int grade) {
            return grade >= 0 && grade < GENERATOR_PACE.length ? GENERATOR_PACE[grade] : 0L;
        }

        public static int shieldPoints(int grade) {
            return grade >= 0 && grade < SHIELD_POINTS.length ? SHIELD_POINTS[grade] : 0;
        }

        public static final int[] HULL_POINTS = {100, 200, 500, 1000, 10000};
        public static final int[] LOX_HELD = {1000, 2000, 5000, 10000, 20000};
        public static final int[] VAPORIZER_PACE = {10, 20, 50, 100, 200};
        public static final int[] CO2_HELD = {6000, 12000, 30000, 60000, 120000};
        public static final int[] CO2_VENT_PACE = {10, 20, 50, 100, 200};

        public static int loxHeld(int grade) {
            return grade >= 0 && grade < LOX_HELD.length ? LOX_HELD[grade] : 0;
        }

        public static int vaporizerPace(int grade) {
            return grade >= 0 && grade < VAPORIZER_PACE.length ? VAPORIZER_PACE[grade] : 0;
        }

        public static int co2Held(int grade) {
            return grade >= 0 && grade < CO2_HELD.length ? CO2_HELD[grade] : 0;
        }

        public static int co2VentPace(int grade) {
            return grade >= 0 && grade < CO2_VENT_PACE.length ? CO2_VENT_PACE[grade] : 0;
        }

        public static final int[] STORE_SLOTS = {10, 20, 30, 40, 50};
        public static final int STORE_MOST = 50;
        public static final int STORE_ROW = 10;
        public static final int HULL_CEILING = 2_000_000_000;
        public static final int SCREEN_WIDTH = 320;
        public static final int SCREEN_PICTURES = 20;
        public static final int SCREEN_AHEAD = 150;
        public static final int SCREEN_UP = 20;
        public static final int SCREEN_WIDE = 140;
        public static final int BOW_AHEAD = 50;
        public static final int BOW_UP = 150;

        public static int storeSlots(int grade) {
            return grade >= 0 && grade < STORE_SLOTS.length ? STORE_SLOTS[grade] : 0;
        }

        public static int storeRoom(long slots) {
            return (int) Math.max(0L, Math.min(50L, slots));
        }

        /** Slots to show: the room, or up to the last held slot if that lies beyond it, at most 50. */
        public static int storeShown(int room, int lastHeld) {
            // With nothing held, lastHeld is -1 and the room is shown. For example, a room of 20
            // with slot 34 held shows 35.
            return Math.max(0, Math.min(50, Math.max(room, lastHeld + 1)));
        }

        public static int hullPoints(int grade) {
            return grade >= 0 && grade < HULL_POINTS.length ? HULL_POINTS[grade] : 0;
        }

        /** A hull's maximum: its own points plus the added ones, clamped to {@link #HULL_CEILING}. */
        public static int hullMost(int bare, long added) {
            // Added points are clamped before the sum, so the long addition cannot overflow. For
            // example, bare 1000 plus added 500 gives 1500.
            long add = Math.min((long) HULL_CEILING, Math.max(0L, added));
            return (int) Math.min((long) HULL_CEILING, Math.max(0, bare) + add);
        }

        /** Hull points carried over from an old maximum to a new one, in proportion. */
        public static int hullRescaled(int hull, int oldMost, int newMost) {
            if (newMost <= 0) {
                return 0;
            }
            if (oldMost <= 0) {
                // With no old maximum there is nothing to scale by, so the current points are kept
                // and capped at the new maximum.
                return Math.max(0, Math.min(hull, newMost));
            }
            // A full or overfull hull stays exactly full, so no rounding loss is possible here.
            if (hull >= oldMost) {
                return newMost;
            }
            // The cast to double keeps hull * newMost from overflowing int. For example, 50 of 100
            // rescaled to 300 gives 150.
            long scaled = Math.round((double) Math.max(0, hull) * (double) newMost / (double) oldMost);
            return (int) Math.max(0L, Math.min((long) newMost, scaled));
        }

        public static long stoneCharge(long coreQi) {
            return Math.max(0L, coreQi) * 100L;
        }

        public static boolean generatorTakes(long stoneCharge, long chargeRoom, boolean coreFits) {
            // The generator takes stone charge only when the core cannot take it and the whole
            // amount fits in the charge room.
            return stoneCharge > 0L && !coreFits && stoneCharge <= chargeRoom;
        }

        public static long generatorMakes(long pace, long left, long room) {
            return Math.max(0L, Math.min(pace, Math.min(left, room)));
        }

        /** Shield points restored from the given charge: a tenth of the maximum at most, one point per 1000 charge. */
        public static int shieldRestored(int points, int most, long charge) {
            if (points < most && most > 0) {
                // want is a tenth of the maximum, at least one point. For example, most 1000 and
                // charge 45000 give want 100 and paid 45. With points at 980 the result is 20.
                int want = Math.max(1, (int) (most * 100L / 1000L));
                long paid = Math.max(0L, charge) / 1000L;
                return (int) Math.min(Math.min(want, most - points), paid);
            }
            return 0;
        }

        /** Splits a blow into what the shield takes and what passes through. */
        public static int[] shieldTakes(int points, int blow) {
            // A negative blow passes nothing and takes nothing. Negative points take nothing and
            // pass the whole blow. For example, 30 points against a blow of 50 gives {30, 20}.
            int taken = Math.max(0, Math.min(points, blow));
            return new int[]{taken, Math.max(0, blow) - taken};
        }

        public static boolean coreDraws(long qi, long most) {
            return qi * 1000L < most * 500L;
        }

        public static long coreDraw(long qi, long most, long charge) {
            long room = Math.max(0L, most - qi);
            // Each point of qi costs 100 charge, the same ratio stoneCharge uses the other way.
            // For example, a room of 500 with charge 20000 draws 200.
            return Math.min(room, Math.max(0L, charge) / 100L);
        }

        /** Graded kinds may be fitted again; ungraded kinds only once. */
        public static boolean fits(Kind kind, int alreadyFitted) {
            // alreadyFitted counts modules of the same kind already on the ship.
            return kind.graded || alreadyFitted <= 0;
        }

        /** The panel kinds that are fitted, plus the spirit and podium when their holders are present. */
        public static List<Kind> panels(int installed, boolean hasSpirit, boolean hasPodium) {
            List<Kind> out = new ArrayList<>();
            for (Kind k : Kind.values()) {
                if (!k.panel) {
                    continue;
                }
                // The spirit and podium appear through their holders even when they are not
                // fitted. The list follows enum order.
                boolean role = (k == Kind.SPIRIT && hasSpirit) || (k == Kind.PODIUM && hasPodium);
                if ((installed & k.bit()) != 0 || role) {
                    out.add(k);
                }
            }
            return out;
        }

        /** A short form of a figure, with k, M or G suffixes. */
        public static String shortFigure(long n) {
            // Values are truncated toward zero, so 12345 gives "12k" and 12_345_678 gives "12M".
            // Each band starts at 10 of the previous unit, which keeps at least two digits
            // showing.
            long a = Math.abs(n);
            if (a < 10_000L) {
                return Long.toString(n);
            }
            if (a < 10_000_000L) {
                return (n / 1_000L) + "k";
            }
            if (a < 10_000_000_000L) {
                return (n / 1_000_000L) + "M";
            }
            return (n / 1_000_000_000L) + "G";
        }

        public static boolean screenOffline(long charge) {
            return !(charge > 0L);
        }

        /** The screen's row count that keeps the window's aspect at {@link #SCREEN_WIDTH} columns. */
        public static int screenHeight(int frameW, int frameH) {
            if (frameW <= 0 || frameH <= 0) {
                return 180;
            }
            // The long multiplication avoids overflow on large frames. For example, 1920x1080
            // gives 320 * 1080 / 1920 = 180, the same row count as the fallback.
            return Math.max(1, (int) ((long) SCREEN_WIDTH * frameH / frameW));
        }

        public static boolean screenDue(long sinceMillis) {
            // Frames are due at least 50 ms apart.
            return sinceMillis >= 50L;
        }

        /** Whether the screen shows: the helm taken, a screen fitted and the screen not set dark. */
        public static boolean screenOn(int installed, int settings, boolean seated) {
            return seated && (installed & Kind.SCREEN.bit()) != 0 && (settings & Settings.SCREEN_DARK) == 0;
        }

        public static boolean screenFills(int installed, int settings, boolean seated) {
            return screenOn(installed, settings, seated) && (settings & Settings.SCREEN_FILLS) != 0;
        }

        public static boolean batteryShown(long most, long charge) {
            return most > 0L || charge > 0L;
        }
    }

    /** Per-ship setting bits. */
    public static final class Settings {
        public static final int SHIELD_DOWN = 1 << 0;
        public static final int SHIPS_HIDDEN = 1 << 1;
        public static final int CREATURES_HIDDEN = 1 << 2;
        public static final int PLAYERS_HIDDEN = 1 << 3;
        public static final int MAP_HIDDEN = 1 << 4;
        public static final int SCREEN_DARK = 1 << 5;
        public static final int SCREEN_FILLS = 1 << 6;
        public static final int SHIELD_UNSEEN = 1 << 7;
        public static final int SHIELD_WIDE = 1 << 8;      // shell size bits: only one of the two set picks that size
        public static final int SHIELD_CLOSE = 1 << 9;
        public static final int SHAPE_ONE = 1 << 10;       // shape index bit 0
        public static final int SHAPE_TWO = 1 << 11;       // shape index bit 1
        public static final int SHAPE_FOUR = 1 << 12;      // shape index bit 2
        public static final int FORM_ONE = 1 << 13;        // formation index bit 0
        public static final int FORM_TWO = 1 << 14;        // formation index bit 1
        public static final int AIR_ONE = 1 << 15;         // air refill index bit 0
        public static final int AIR_TWO = 1 << 16;         // air refill index bit 1
        public static final int KEY_LEFT = 1 << 17;
        public static final int SHIELD_GUESTS = 1 << 18;
        /**
         * This must cover every flag above; a new bit past 18 needs this mask widened.
         */
        public static final int ALL = 0x7FFFF; // bits 0–18

        private Settings() {
        }

        /** The air refill targets, indexed by the air bits. */
        public static final int[] AIR_REFILLS = {20, 50, 10};

        /** The module kind a setting belongs to, or null if it belongs to none. */
        public static Kind of(int setting) {
            Kind kind;
            switch (setting) {
                case SHIELD_DOWN:
                case SHIELD_UNSEEN:
                case SHIELD_WIDE:
                case SHIELD_CLOSE:
                case SHAPE_ONE:
                case SHAPE_TWO:
                case SHAPE_FOUR:
                case FORM_ONE:
                case FORM_TWO:
                case SHIELD_GUESTS:
                    kind = Kind.SHIELD;
                    break;
                case SHIPS_HIDDEN:
                case CREATURES_HIDDEN:
                case PLAYERS_HIDDEN:
                    kind = Kind.DETECTION;
                    break;
                case MAP_HIDDEN:
                    kind = Kind.MAP;
                    break;
                case SCREEN_DARK:
                case SCREEN_FILLS:
                    kind = Kind.SCREEN;
                    break;
                case AIR_ONE:
                case AIR_TWO:
                    kind = Kind.SPIRIT;
                    break;
                default:
                    kind = null;
                    break;
            }
            return kind;
        }

        /** The shell's scale in percent: 150 wide, 70 close, 100 when both or neither bit is set. */
        public static int shellScale(int settings) {
            boolean wide = (settings & SHIELD_WIDE) != 0;
            boolean close = (settings & SHIELD_CLOSE) != 0;
            // Both bits set is treated like neither.
            return wide == close ? 100 : wide ? 150 : 70;
        }

        /** The {bit, value} pairs that step the shell size from normal to wide to close and back. */
        public static int[][] nextSize(int settings) {
            // The cycle runs normal, wide, close, normal. Each pair is {bit, value} and they are
            // applied in order. From close both bits are cleared.
            int scale = shellScale(settings);
            if (scale == 100) {
                return new int[][]{{SHIELD_CLOSE, 0}, {SHIELD_WIDE, 1}};
            }
            if (scale == 150) {
                return new int[][]{{SHIELD_WIDE, 0}, {SHIELD_CLOSE, 1}};
            }
            return new int[][]{{SHIELD_WIDE, 0}, {SHIELD_CLOSE, 0}};
        }

        public enum Shape {
            ELLIPSE,
            BUBBLE,
            BOX,
            PYRAMID,
            SKIN;

            public String id() {
                return name().toLowerCase(Locale.ROOT);
            }
        }

        /** The shape the shape bits name; unknown indices fall back to the ellipse. */
        public static Shape shape(int settings) {
            int i = (settings & SHAPE_ONE) != 0 ? 1 : 0;
            i += (settings & SHAPE_TWO) != 0 ? 2 : 0;
            i += (settings & SHAPE_FOUR) != 0 ? 4 : 0;
            return i < Shape.values().length ? Shape.values()[i] : Shape.ELLIPSE;
        }

        /** The {bit, value} pairs that step to the next shape. */
        public static int[][] nextShape(int settings) {
            // Indices 5 to 7 read as the ellipse, so stepping from them lands on BUBBLE.
            int i = (shape(settings).ordinal() + 1) % Shape.values().length;
            return new int[][]{{SHAPE_ONE, i & 1}, {SHAPE_TWO, (i >> 1) & 1}, {SHAPE_FOUR, (i >> 2) & 1}};
        }

        public enum Formation {
            PLAIN,
            BARRIER,
            HAZE,
            MAZE;

            public String id() {
                return name().toLowerCase(Locale.ROOT);
            }
        }

        /** The formation the formation bits name. */
        public static Formation formation(int settings) {
            int i = ((settings & FORM_ONE) != 0 ? 1 : 0) + ((settings & FORM_TWO) != 0 ? 2 : 0);
            // Two bits give 0 to 3, which always indexes one of the four formations.
            return Formation.values()[i];
        }

        /** The {bit, value} pairs that step to the next formation. */
        public static int[][] nextFormation(int settings) {
            int i = (formation(settings).ordinal() + 1) % Formation.values().length;
            return new int[][]{{FORM_ONE, i & 1}, {FORM_TWO, (i >> 1) & 1}};
        }

        /** The air refill target the air bits name; an index past the table reads as the first. */
        public static int airRefill(int settings) {
            int i = ((settings & AIR_ONE) != 0 ? 1 : 0) + ((settings & AIR_TWO) != 0 ? 2 : 0);
            return AIR_REFILLS[i < AIR_REFILLS.length ? i : 0];
        }

        /** The {bit, value} pairs that step to the next air refill target. */
        public static int[][] nextAirRefill(int settings) {
            // Index 3 reads as the first target, and (3 + 1) % 3 steps it to index 1. That is the
            // same step the first target would take.
            int i = ((settings & AIR_ONE) != 0 ? 1 : 0) + ((settings & AIR_TWO) != 0 ? 2 : 0);
            int next = (i + 1) % AIR_REFILLS.length;
            return new int[][]{{AIR_ONE, next & 1}, {AIR_TWO, (next >> 1) & 1}};
        }

        /** Whether a setting belongs to the ship itself rather than to a module. */
        public static boolean shipOwn(int key) {
            return key == KEY_LEFT;
        }

        /** The settings with one flag set or cleared, or unchanged if the flag is not a known setting. */
        public static int with(int settings, int flag, boolean on) {
            // Only single known flags pass, because the switch in of matches exact values. A
            // combined mask such as SHIELD_WIDE | SHIELD_CLOSE leaves the settings unchanged.
            // KEY_LEFT belongs to no module, but it is still accepted as a ship setting.
            if (of(flag) == null && !shipOwn(flag)) {
                return settings;
            }
            return on ? settings | flag : settings & ~flag;
        }
    }
}
