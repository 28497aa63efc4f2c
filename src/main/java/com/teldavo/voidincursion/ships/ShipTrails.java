/*
 * Builds the visual trail of each ship kind and turns travel into a count of trail motes. of(Kind)
 * maps each kind to a fixed Style of two packed colours, a size, a spacing, a spark count and a
 * Spark. of(Kind, String) keeps that base but swaps in the two colours that looks(String) returns
 * for a named look. motes reads a style's spacing to turn the distance covered since the last
 * report into a capped mote count. rgb packs colours and channel reads them back as floats, and
 * ghostShows gives a tick-driven on/off blink. The class holds no mutable state and every member
 * is static, so calls may come in any order and from any thread.
 */
package com.teldavo.voidincursion.ships;

/**
 * The trail a vessel leaves behind it: two colours, a size, a spacing, a spark count and the
 * kind of spark each ship kind throws, optionally recoloured by a named look.
 *
 * <p>Colours are ints packed as {@code 0x00RRGGBB}.</p>
 */
public final class ShipTrails {

    /** Most motes spawned for a single report. */
    public static final int MOST_MOTES = 40;

    /** Largest trail size a style uses. */
    public static final int MOST_SIZE = 400;

    /** Spacing between marks, the same for every kind. */
    private static final int CRUISING_MOTES = 10;

    /** Period in ticks of the ghost ship's blink; it shows for the first half of each beat. */
    public static final int GHOST_BEAT = 40;

    /**
     * Whether the ghost is shown on this tick: a square wave, on for the first half of each
     * {@link #GHOST_BEAT}.
     *
     * @param tick the game tick.
     */
    public static boolean ghostShows(long tick) {
        // Math.floorMod keeps the remainder in 0 to 39 even for negative ticks, where the %
        // operator would give a negative value. The result is true for remainders 0 to 19, since
        // GHOST_BEAT / 2 is 20. For example, tick 45 gives 5 and shows, tick 60 gives 20 and
        // hides, and tick -1 gives 39 and hides rather than -1 and showing.
        return Math.floorMod(tick, GHOST_BEAT) < GHOST_BEAT / 2;
    }

    /** The kind of spark a ship kind throws into its trail. */
    public enum Spark {
        /**
         * The constants are declared in the same order in which the cases of of(Kind) use them,
         * and each constant is returned by exactly one kind there. A new spark therefore only
         * reaches a trail once some case in that switch names it. Nothing in this file reads
         * ordinal(), so reordering the constants changes no result computed here.
         */
        GLINT,
        FLAME,
        STREAMER,
        PETAL,
        EMBER,
        JADE,
        LEAF,
        SWORD,
        FEATHER,
        MOON,
        GHOST,
        BLINK,
        CLOUD,
        GOURD,
        FROST,
        MIRROR,
        RIFT,
        SHELL,
        LANTERN,
        THUNDER,
        HEARTH,
        SCRIPT,
        WARD,
        SWALLOW,
        METEOR,
        BOLT,
        STARFALL,
        EARTH,
        WATER,
        TRUE_FIRE,
        PANGOLIN,
        REED,
        FIREFLY,
        SPRAY,
        PEACH,
        KOI,
        TALISMAN,
        FAN,
        BUTTERFLY,
        BONE,
        STAR,
        ELIXIR,
        ARRAY,
        PALACE,
        BLADE,
        KUN,
        MOUNTAIN,
        AZURE,
        TIGER,
        VERMILION,
        XUANWU,
        MAW,
        CHAOS,
        GUST,
        FURY
    }

    /**
     * How one craft's trail looks: the colour it starts and ends at, its size, the spacing
     * between marks, its spark count and its spark kind.
     */
    public record Style(int from, int to, int size, int spacing, int sparks, Spark spark) {}

    /** The base trail for a ship kind. */
    public static Style of(ShipFleet.Kind kind) {
        // The switch expression has no default, so it compiles only while it names every
        // ShipFleet.Kind constant, and a new kind needs a case here. A null kind makes the switch
        // throw NullPointerException. Each call builds a new Style, but records compare by their
        // components, so two calls for one kind are equal.
        return switch (kind) {
            // This is the only case that asks for 20 sparks, against 30 for most kinds. Its first
            // colour traces through rgb as 0x6E << 16 | 0xDC << 8 | 0xAA, which is 0x006EDCAA.
            case JADE_LEAF_SKIFF -> new Style(rgb(0x6E, 0xDC, 0xAA), rgb(0xF0, 0xE6, 0xA0), 150, CRUISING_MOTES, 20, Spark.GLINT);
            case LANTERN_JUNK -> new Style(rgb(0xDC, 0x3C, 0x28), rgb(0xF0, 0xBE, 0x50), 250, CRUISING_MOTES, 30, Spark.FLAME);
            // This is the only case whose spark count is MOST_MOTES rather than a literal, and one
            // of the kinds that use the full MOST_SIZE of 400.
            case NINE_HEAVENS_TOWER_SHIP -> new Style(rgb(0xF0, 0xD2, 0x5A), rgb(0xF0, 0xF0, 0xF0), 400, CRUISING_MOTES, MOST_MOTES, Spark.STREAMER);
            case LOTUS_PETAL_SKIFF -> new Style(rgb(0xF0, 0xA0, 0xC8), rgb(0xFA, 0xF0, 0xF0), 200, CRUISING_MOTES, 30, Spark.PETAL);

            // Every case in this table passes CRUISING_MOTES as the spacing, so motes gives the
            // same count for the same distance whatever the kind. With spacing 10 that count works
            // out to 1 plus the whole blocks crossed, capped at MOST_MOTES.
            case PHOENIX_FEATHER_RACER -> new Style(rgb(0xFA, 0x78, 0x1E), rgb(0xFA, 0xDC, 0x5A), 250, CRUISING_MOTES, 30, Spark.EMBER);
            case JADE_DRAGON_BOAT -> new Style(rgb(0x5A, 0xDC, 0x96), rgb(0xDC, 0xFA, 0xC8), 200, CRUISING_MOTES, 30, Spark.JADE);
            case BAMBOO_RAFT_SKIFF -> new Style(rgb(0x78, 0xC8, 0x5A), rgb(0xDC, 0xF0, 0xA0), 150, CRUISING_MOTES, 30, Spark.LEAF);
            case SWORD_SKIFF -> new Style(rgb(0xC8, 0xE6, 0xFA), rgb(0xFA, 0xFA, 0xFA), 150, CRUISING_MOTES, 30, Spark.SWORD);

            case CRANE_WING_GLIDER -> new Style(rgb(0xF0, 0xF0, 0xF0), rgb(0xC8, 0xDC, 0xF0), 150, CRUISING_MOTES, 30, Spark.FEATHER);
            case MOON_BOAT -> new Style(rgb(0xDC, 0xE6, 0xFA), rgb(0x96, 0xAA, 0xDC), 200, CRUISING_MOTES, 30, Spark.MOON);
            case GHOST_JUNK -> new Style(rgb(0x8C, 0xF0, 0xD2), rgb(0x3C, 0x5A, 0x50), 250, CRUISING_MOTES, 30, Spark.GHOST);
            case ENDER_BARQUE -> new Style(rgb(0xB4, 0x5A, 0xF0), rgb(0x28, 0x14, 0x46), 200, CRUISING_MOTES, 30, Spark.BLINK);

            // Sizes across the table take only the values 150, 200, 250, 300 and 400, so no style
            // here exceeds MOST_SIZE. This group holds most of the larger sizes.
            case CLOUD_SEA_PADDLE_BOAT -> new Style(rgb(0xF0, 0xF0, 0xFA), rgb(0xC8, 0xD2, 0xE6), 300, CRUISING_MOTES, 30, Spark.CLOUD);
            case GOURD_SHIP -> new Style(rgb(0xF0, 0xC8, 0x5A), rgb(0xFA, 0xF0, 0xC8), 250, CRUISING_MOTES, 30, Spark.GOURD);
            case CRYSTAL_ICE_CLIPPER -> new Style(rgb(0xC8, 0xF0, 0xFA), rgb(0xFA, 0xFA, 0xFA), 200, CRUISING_MOTES, 30, Spark.FROST);
            case MIRROR_SAIL_SHIP -> new Style(rgb(0xFA, 0xFA, 0xFA), rgb(0xC8, 0xDC, 0xF0), 250, CRUISING_MOTES, 30, Spark.MIRROR);
            case PORTAL_GALLEON -> new Style(rgb(0xAA, 0x50, 0xF0), rgb(0x1E, 0x0A, 0x3C), 300, CRUISING_MOTES, 30, Spark.RIFT);
            // One of seven kinds drawn at size 400. The others are the tower ship, pagoda ship,
            // base ship, leviathan, mountain ark and tortoise ark.
            case TURTLE_SHELL_FORTRESS -> new Style(rgb(0x6E, 0xC8, 0xA0), rgb(0xDC, 0xF0, 0xDC), 400, CRUISING_MOTES, 30, Spark.SHELL);
            case LANTERN_FESTIVAL_BARGE -> new Style(rgb(0xFA, 0x96, 0x3C), rgb(0xFA, 0xE6, 0x96), 300, CRUISING_MOTES, 30, Spark.LANTERN);
            case THUNDER_DRUM_WARSHIP -> new Style(rgb(0xB4, 0xD2, 0xFA), rgb(0xFA, 0xFA, 0xFA), 300, CRUISING_MOTES, 30, Spark.THUNDER);
            case MOBILE_HOME_SHIP -> new Style(rgb(0xFA, 0xBE, 0x6E), rgb(0xFA, 0xF0, 0xC8), 250, CRUISING_MOTES, 30, Spark.HEARTH);
            case SECT_PAGODA_SHIP -> new Style(rgb(0xFA, 0xDC, 0x78), rgb(0xFA, 0xFA, 0xF0), 400, CRUISING_MOTES, 30, Spark.SCRIPT);
            case MOBILE_BASE_SHIP -> new Style(rgb(0xDC, 0xDC, 0xF0), rgb(0x78, 0x78, 0xA0), 400, CRUISING_MOTES, 30, Spark.WARD);

            // From here the order of cases only groups kinds for reading. Moving a case changes no
            // result, because each kind matches exactly one label.
            case SWALLOW_DART -> new Style(rgb(0x3C, 0x46, 0x78), rgb(0xDC, 0xE6, 0xFA), 150, CRUISING_MOTES, 30, Spark.SWALLOW);
            case METEOR_SHUTTLE -> new Style(rgb(0xFA, 0x8C, 0x3C), rgb(0x78, 0x28, 0x1E), 200, CRUISING_MOTES, 30, Spark.METEOR);
            case THUNDERBOLT_SHUTTLE -> new Style(rgb(0xB4, 0xDC, 0xFA), rgb(0xFA, 0xFA, 0xFA), 200, CRUISING_MOTES, 30, Spark.BOLT);
            case STARFALL_ARROW -> new Style(rgb(0xFA, 0xFA, 0xDC), rgb(0xA0, 0xBE, 0xFA), 250, CRUISING_MOTES, 30, Spark.STARFALL);
            case EARTH_ESCAPE_SHUTTLE -> new Style(rgb(0xB4, 0x96, 0x64), rgb(0x6E, 0x5A, 0x3C), 200, CRUISING_MOTES, 30, Spark.EARTH);
            case WATER_ESCAPE_SHUTTLE -> new Style(rgb(0x5A, 0xAA, 0xE6), rgb(0xD2, 0xF0, 0xFA), 200, CRUISING_MOTES, 30, Spark.WATER);
            case FIRE_ESCAPE_SHUTTLE -> new Style(rgb(0xFA, 0x78, 0x28), rgb(0xFA, 0xE6, 0x78), 250, CRUISING_MOTES, 30, Spark.TRUE_FIRE);
            case PANGOLIN_SHUTTLE -> new Style(rgb(0xAA, 0x8C, 0x64), rgb(0x5A, 0x50, 0x3C), 300, CRUISING_MOTES, 30, Spark.PANGOLIN);

            case REED_LEAF_SKIFF -> new Style(rgb(0xE6, 0xE6, 0xC8), rgb(0xC8, 0xD2, 0xAA), 150, CRUISING_MOTES, 30, Spark.REED);
            case FIREFLY_SKIFF -> new Style(rgb(0xD2, 0xFA, 0x78), rgb(0x78, 0xA0, 0x3C), 150, CRUISING_MOTES, 30, Spark.FIREFLY);
            case FISHERS_SAMPAN -> new Style(rgb(0xC8, 0xE6, 0xF0), rgb(0xF0, 0xFA, 0xFA), 150, CRUISING_MOTES, 30, Spark.SPRAY);
            case PEACH_BLOSSOM_SKIFF -> new Style(rgb(0xFA, 0xB4, 0xC8), rgb(0xFA, 0xE6, 0xF0), 200, CRUISING_MOTES, 30, Spark.PEACH);

            case KOI_LEAP_SKIFF -> new Style(rgb(0xFA, 0x8C, 0x46), rgb(0xFA, 0xF0, 0xDC), 150, CRUISING_MOTES, 30, Spark.KOI);
            case TALISMAN_PAPER_SKIFF -> new Style(rgb(0xFA, 0xD2, 0x82), rgb(0xC8, 0x28, 0x28), 150, CRUISING_MOTES, 30, Spark.TALISMAN);
            case FOLDING_FAN_SKIFF -> new Style(rgb(0xE6, 0xF0, 0xFA), rgb(0xC8, 0xDC, 0xF0), 150, CRUISING_MOTES, 30, Spark.FAN);
            case BUTTERFLY_DREAM_BARQUE -> new Style(rgb(0xFA, 0xB4, 0xDC), rgb(0xC8, 0xE6, 0xFA), 200, CRUISING_MOTES, 30, Spark.BUTTERFLY);

            // Like the cases above, these differ only in colours, size and spark. Spacing and
            // spark count stay at CRUISING_MOTES and 30.
            case BONE_DRAGON_SHIP -> new Style(rgb(0x78, 0xE6, 0xC8), rgb(0x28, 0x50, 0x50), 200, CRUISING_MOTES, 30, Spark.BONE);
            case STAR_CHART_JUNK -> new Style(rgb(0xAA, 0xC8, 0xFA), rgb(0x28, 0x32, 0x78), 200, CRUISING_MOTES, 30, Spark.STAR);
            case ALCHEMY_CAULDRON_SHIP -> new Style(rgb(0xFA, 0xAA, 0x3C), rgb(0x8C, 0xF0, 0xB4), 250, CRUISING_MOTES, 30, Spark.ELIXIR);
            case FORMATION_ARRAY_SHIP -> new Style(rgb(0x78, 0xF0, 0xDC), rgb(0x1E, 0x50, 0x78), 250, CRUISING_MOTES, 30, Spark.ARRAY);
            case HEAVENLY_PALACE_SHIP -> new Style(rgb(0xFA, 0xE6, 0x96), rgb(0xFA, 0xFA, 0xF0), 300, CRUISING_MOTES, 30, Spark.PALACE);
            case TEN_THOUSAND_SWORDS_ARK -> new Style(rgb(0xBE, 0xDC, 0xFA), rgb(0xFA, 0xFA, 0xFA), 300, CRUISING_MOTES, 30, Spark.BLADE);
            case KUNPENG_LEVIATHAN -> new Style(rgb(0x3C, 0x96, 0xC8), rgb(0x14, 0x28, 0x50), 400, CRUISING_MOTES, 30, Spark.KUN);
            case FLOATING_MOUNTAIN_ARK -> new Style(rgb(0xAA, 0xDC, 0xF0), rgb(0xF0, 0xFA, 0xFA), 400, CRUISING_MOTES, 30, Spark.MOUNTAIN);

            case AZURE_DRAGON_WARSHIP -> new Style(rgb(0x5A, 0xBE, 0xF0), rgb(0xD2, 0xF0, 0xFA), 300, CRUISING_MOTES, 30, Spark.AZURE);
            case WHITE_TIGER_WARSHIP -> new Style(rgb(0xF0, 0xF0, 0xE6), rgb(0x96, 0xA0, 0xAA), 300, CRUISING_MOTES, 30, Spark.TIGER);
            case VERMILION_BIRD_WARSHIP -> new Style(rgb(0xFA, 0x46, 0x28), rgb(0xFA, 0xC8, 0x5A), 300, CRUISING_MOTES, 30, Spark.VERMILION);
            case BLACK_TORTOISE_ARK -> new Style(rgb(0x28, 0x3C, 0x46), rgb(0x78, 0xA0, 0xA0), 400, CRUISING_MOTES, 30, Spark.XUANWU);

            // These four share size 250 and spark count 30, so they are told apart only by their
            // colours and spark kind.
            case TAOTIE_MAW_SHIP -> new Style(rgb(0xC8, 0x96, 0x46), rgb(0x5A, 0x3C, 0x1E), 250, CRUISING_MOTES, 30, Spark.MAW);
            case HUNDUN_CHAOS_SHIP -> new Style(rgb(0xE6, 0x46, 0x32), rgb(0x3C, 0x1E, 0x5A), 250, CRUISING_MOTES, 30, Spark.CHAOS);
            case QIONGQI_SHIP -> new Style(rgb(0xE6, 0xE6, 0xF0), rgb(0xAA, 0x78, 0x46), 250, CRUISING_MOTES, 30, Spark.GUST);
            case TAOWU_SHIP -> new Style(rgb(0x82, 0x3C, 0x32), rgb(0x28, 0x1E, 0x1E), 250, CRUISING_MOTES, 30, Spark.FURY);
        };
    }

    /**
     * The trail for a ship kind carrying a named look: both colours come from {@link #looks},
     * while size, spacing, spark count and spark kind stay the kind's.
     *
     * <p>An unknown name gives the base trail.</p>
     */
    public static Style of(ShipFleet.Kind kind, String name) {
        // The base style is built first even when a look applies, because the result still takes
        // its size, spacing, spark count and spark from it. A null kind therefore throws here,
        // before the name is read.
        Style fancy = of(kind);
        // The name is looked up on its own and is not checked against kind. A look whose label
        // starts with another ship's name still recolours this kind, keeping this kind's size and
        // spark.
        int[] looks = looks(name);
        // When no look matches, the base style from the first line is returned unchanged.
        // Otherwise element 0 of the array becomes from and element 1 becomes to.
        return looks == null ? fancy
                : new Style(looks[0], looks[1], fancy.size(), fancy.spacing(), fancy.sparks(), fancy.spark());
    }

    /**
     * The two trail colours a named look paints, {@code from} then {@code to}, or {@code null}
     * for a name that has none (including {@code null}).
     */
    public static int[] looks(String path) {
        // A switch on a null String throws NullPointerException, so null is swapped for a value
        // that no label matches and falls through to the default case. Labels are matched with
        // String.equals, so the match is exact and case-sensitive.
        return switch (path == null ? "" : path) {
            // There are 165 labels here, three for each of the 55 kinds. Each one is a kind's
            // constant name in lower case followed by an underscore and a suffix. Every match
            // returns a new two-element array, so a caller that changes it does not affect later
            // lookups.
            case "jade_leaf_skiff_autumn" -> new int[] { rgb(0xF0, 0xAA, 0x50), rgb(0xFA, 0xDC, 0x96) };
            case "jade_leaf_skiff_frost" -> new int[] { rgb(0xC8, 0xE6, 0xFA), rgb(0xF0, 0xFA, 0xFA) };
            case "jade_leaf_skiff_ink" -> new int[] { rgb(0x5A, 0x64, 0x64), rgb(0xDC, 0xDC, 0xDC) };
            case "lantern_junk_jade" -> new int[] { rgb(0x5A, 0xDC, 0xA0), rgb(0xDC, 0xFA, 0xE6) };
            case "lantern_junk_moon" -> new int[] { rgb(0xC8, 0xD2, 0xFA), rgb(0x5A, 0x64, 0xAA) };
            case "lantern_junk_golden" -> new int[] { rgb(0xFA, 0xD2, 0x5A), rgb(0xFA, 0xF0, 0xBE) };

            // Blank lines only group labels for reading. The order of labels has no effect, and
            // the compiler rejects a label that appears twice, so each name maps to one pair.
            case "nine_heavens_tower_ship_white" -> new int[] { rgb(0xFA, 0xFA, 0xFA), rgb(0xC8, 0xE6, 0xF0) };
            case "nine_heavens_tower_ship_violet" -> new int[] { rgb(0xC8, 0x8C, 0xFA), rgb(0x5A, 0x32, 0x96) };
            case "nine_heavens_tower_ship_dark" -> new int[] { rgb(0x82, 0x8C, 0xA0), rgb(0x28, 0x28, 0x3C) };

            case "lotus_petal_skiff_white" -> new int[] { rgb(0xF0, 0xF0, 0xF0), rgb(0xC8, 0xF0, 0xDC) };
            case "lotus_petal_skiff_night" -> new int[] { rgb(0x96, 0x5A, 0xDC), rgb(0x3C, 0x28, 0x78) };
            case "lotus_petal_skiff_golden" -> new int[] { rgb(0xFA, 0xDC, 0x6E), rgb(0xFA, 0xFA, 0xD2) };

            case "phoenix_feather_racer_golden" -> new int[] { rgb(0xFA, 0xC8, 0x3C), rgb(0xFA, 0xFA, 0xB4) };
            case "phoenix_feather_racer_azure" -> new int[] { rgb(0x5A, 0xAA, 0xFA), rgb(0xD2, 0xF0, 0xFA) };
            case "phoenix_feather_racer_vermilion" -> new int[] { rgb(0xFA, 0x50, 0x32), rgb(0xFA, 0xB4, 0x78) };
            case "jade_dragon_boat_red" -> new int[] { rgb(0xE6, 0x50, 0x32), rgb(0xFA, 0xD2, 0x78) };
            case "jade_dragon_boat_black" -> new int[] { rgb(0x78, 0x78, 0x96), rgb(0x28, 0x28, 0x3C) };
            case "jade_dragon_boat_azure" -> new int[] { rgb(0x5A, 0xBE, 0xF0), rgb(0xD2, 0xF0, 0xFA) };

            case "bamboo_raft_skiff_golden" -> new int[] { rgb(0xDC, 0xC8, 0x5A), rgb(0xFA, 0xF0, 0xB4) };
            case "bamboo_raft_skiff_purple" -> new int[] { rgb(0xA0, 0x5A, 0x8C), rgb(0xE6, 0xC8, 0xE6) };
            case "bamboo_raft_skiff_spotted" -> new int[] { rgb(0xC8, 0xB4, 0x6E), rgb(0x78, 0x5A, 0x32) };

            case "sword_skiff_azure" -> new int[] { rgb(0x6E, 0xBE, 0xFA), rgb(0xDC, 0xF0, 0xFA) };
            case "sword_skiff_crimson" -> new int[] { rgb(0xF0, 0x50, 0x3C), rgb(0xFA, 0xC8, 0xA0) };
            case "sword_skiff_jade" -> new int[] { rgb(0x8C, 0xF0, 0xBE), rgb(0xE6, 0xFA, 0xF0) };
            case "crane_wing_glider_crowned" -> new int[] { rgb(0xFA, 0xFA, 0xFA), rgb(0xE6, 0x50, 0x50) };
            case "crane_wing_glider_grey" -> new int[] { rgb(0xAA, 0xAA, 0xB4), rgb(0xDC, 0xDC, 0xE6) };
            case "crane_wing_glider_black" -> new int[] { rgb(0x6E, 0x6E, 0x82), rgb(0x28, 0x28, 0x32) };

            case "moon_boat_golden" -> new int[] { rgb(0xFA, 0xDC, 0x78), rgb(0xFA, 0xF0, 0xC8) };
            case "moon_boat_blood" -> new int[] { rgb(0xDC, 0x32, 0x32), rgb(0x5A, 0x14, 0x14) };
            case "moon_boat_new" -> new int[] { rgb(0x6E, 0x82, 0xC8), rgb(0x1E, 0x1E, 0x3C) };

            // Each pair holds from then to, as of(Kind, String) reads them. They are packed with
            // rgb like the base styles, so a look and a base colour can be compared or mixed the
            // same way.
            case "ghost_junk_soulfire" -> new int[] { rgb(0x5A, 0xAA, 0xFA), rgb(0x1E, 0x28, 0x5A) };
            case "ghost_junk_drowned" -> new int[] { rgb(0x5A, 0xD2, 0xA0), rgb(0x14, 0x3C, 0x32) };
            case "ghost_junk_bone" -> new int[] { rgb(0xF0, 0xF0, 0xE6), rgb(0x82, 0x82, 0x78) };
            case "ender_barque_chorus" -> new int[] { rgb(0xDC, 0x96, 0xF0), rgb(0x5A, 0x28, 0x6E) };
            case "ender_barque_pearl" -> new int[] { rgb(0x78, 0xF0, 0xD2), rgb(0x1E, 0x50, 0x50) };
            case "ender_barque_end" -> new int[] { rgb(0xE6, 0xAA, 0xFA), rgb(0x8C, 0x78, 0x5A) };

            case "cloud_sea_paddle_boat_dawn" -> new int[] { rgb(0xFA, 0xC8, 0xBE), rgb(0xFA, 0xE6, 0xC8) };
            case "cloud_sea_paddle_boat_storm" -> new int[] { rgb(0x96, 0x96, 0xAA), rgb(0x46, 0x46, 0x5A) };
            case "cloud_sea_paddle_boat_sunset" -> new int[] { rgb(0xFA, 0xA0, 0x64), rgb(0xC8, 0x5A, 0x6E) };
            case "gourd_ship_purple" -> new int[] { rgb(0xAA, 0x6E, 0xDC), rgb(0xF0, 0xDC, 0xFA) };
            case "gourd_ship_jade" -> new int[] { rgb(0x6E, 0xDC, 0xA0), rgb(0xE6, 0xFA, 0xE6) };
            case "gourd_ship_red" -> new int[] { rgb(0xE6, 0x5A, 0x3C), rgb(0xFA, 0xD2, 0x96) };
            case "crystal_ice_clipper_amethyst" -> new int[] { rgb(0xBE, 0x8C, 0xF0), rgb(0xF0, 0xDC, 0xFA) };
            case "crystal_ice_clipper_frostfire" -> new int[] { rgb(0xFA, 0xAA, 0x82), rgb(0xFA, 0xF0, 0xE6) };
            case "crystal_ice_clipper_emerald" -> new int[] { rgb(0x82, 0xF0, 0xAA), rgb(0xDC, 0xFA, 0xE6) };

            case "mirror_sail_ship_bronze" -> new int[] { rgb(0xF0, 0xC8, 0x78), rgb(0xFA, 0xF0, 0xC8) };
            case "mirror_sail_ship_moon" -> new int[] { rgb(0xBE, 0xD2, 0xFA), rgb(0xF0, 0xF0, 0xFA) };
            case "mirror_sail_ship_sun" -> new int[] { rgb(0xFA, 0xE6, 0x8C), rgb(0xFA, 0xA0, 0x50) };
            case "portal_galleon_crying" -> new int[] { rgb(0x8C, 0x46, 0xF0), rgb(0x28, 0x0A, 0x50) };
            case "portal_galleon_gilded" -> new int[] { rgb(0xFA, 0xD2, 0x64), rgb(0x5A, 0x3C, 0x14) };
            case "portal_galleon_ender" -> new int[] { rgb(0x46, 0xE6, 0xBE), rgb(0x14, 0x3C, 0x3C) };
            case "turtle_shell_fortress_bronze" -> new int[] { rgb(0xDC, 0xAA, 0x5A), rgb(0xFA, 0xE6, 0xBE) };
            case "turtle_shell_fortress_black" -> new int[] { rgb(0x5A, 0x6E, 0x6E), rgb(0x1E, 0x28, 0x28) };
            case "turtle_shell_fortress_golden" -> new int[] { rgb(0xFA, 0xD2, 0x64), rgb(0x96, 0x6E, 0x28) };

            case "lantern_festival_barge_golden" -> new int[] { rgb(0xFA, 0xD2, 0x64), rgb(0xFA, 0xFA, 0xC8) };
            case "lantern_festival_barge_lotus" -> new int[] { rgb(0xFA, 0xAA, 0xD2), rgb(0xFA, 0xE6, 0xF0) };
            case "lantern_festival_barge_jade" -> new int[] { rgb(0x96, 0xF0, 0xBE), rgb(0xE6, 0xFA, 0xF0) };
            case "thunder_drum_warship_iron" -> new int[] { rgb(0xC8, 0xD2, 0xE6), rgb(0xFA, 0xFA, 0xFA) };
            case "thunder_drum_warship_storm" -> new int[] { rgb(0x96, 0xC8, 0xFA), rgb(0x3C, 0x50, 0x8C) };
            case "thunder_drum_warship_crimson" -> new int[] { rgb(0xFA, 0x8C, 0x5A), rgb(0xFA, 0xE6, 0xC8) };

            // Some labels in different groups, such as several golden or jade looks, yield equal
            // colour values. They are still separate labels, and each returns its own array.
            case "mobile_home_ship_tiled" -> new int[] { rgb(0xBE, 0xD2, 0xFA), rgb(0xF0, 0xF0, 0xFA) };
            case "mobile_home_ship_lacquer" -> new int[] { rgb(0xFA, 0x78, 0x5A), rgb(0xFA, 0xDC, 0xBE) };
            case "mobile_home_ship_bamboo" -> new int[] { rgb(0xAA, 0xDC, 0x78), rgb(0xF0, 0xFA, 0xDC) };
            case "sect_pagoda_ship_azure" -> new int[] { rgb(0x96, 0xC8, 0xFA), rgb(0xF0, 0xFA, 0xFA) };
            case "sect_pagoda_ship_jade" -> new int[] { rgb(0x82, 0xE6, 0xAA), rgb(0xF0, 0xFA, 0xF0) };
            case "sect_pagoda_ship_violet" -> new int[] { rgb(0xBE, 0x8C, 0xFA), rgb(0xF0, 0xE6, 0xFA) };
            case "mobile_base_ship_bronze" -> new int[] { rgb(0xE6, 0xB4, 0x64), rgb(0x78, 0x5A, 0x32) };
            case "mobile_base_ship_jade" -> new int[] { rgb(0x78, 0xDC, 0xAA), rgb(0x28, 0x5A, 0x46) };
            case "mobile_base_ship_iron" -> new int[] { rgb(0xBE, 0xBE, 0xC8), rgb(0x50, 0x50, 0x5A) };

            case "swallow_dart_barn" -> new int[] { rgb(0x5A, 0x6E, 0xB4), rgb(0xFA, 0xC8, 0xAA) };
            case "swallow_dart_white" -> new int[] { rgb(0xF0, 0xF0, 0xFA), rgb(0xB4, 0xC8, 0xE6) };
            case "swallow_dart_golden" -> new int[] { rgb(0xFA, 0xD2, 0x5A), rgb(0xFA, 0xF0, 0xC8) };
            case "meteor_shuttle_ember" -> new int[] { rgb(0xFA, 0x6E, 0x28), rgb(0x8C, 0x1E, 0x14) };
            case "meteor_shuttle_frost" -> new int[] { rgb(0xC8, 0xF0, 0xFA), rgb(0x5A, 0x8C, 0xC8) };
            case "meteor_shuttle_void" -> new int[] { rgb(0xBE, 0x78, 0xFA), rgb(0x32, 0x14, 0x5A) };
            case "thunderbolt_shuttle_violet" -> new int[] { rgb(0xD2, 0xA0, 0xFA), rgb(0x5A, 0x32, 0xA0) };
            case "thunderbolt_shuttle_azure" -> new int[] { rgb(0x96, 0xDC, 0xFA), rgb(0x32, 0x64, 0xB4) };
            case "thunderbolt_shuttle_golden" -> new int[] { rgb(0xFA, 0xE6, 0x78), rgb(0xFA, 0xFA, 0xDC) };
            case "starfall_arrow_sun" -> new int[] { rgb(0xFA, 0xDC, 0x78), rgb(0xFA, 0x8C, 0x3C) };
            case "starfall_arrow_moon" -> new int[] { rgb(0xDC, 0xE6, 0xFA), rgb(0x82, 0x96, 0xD2) };
            case "starfall_arrow_void" -> new int[] { rgb(0xAA, 0x6E, 0xFA), rgb(0x28, 0x14, 0x50) };

            case "earth_escape_shuttle_red" -> new int[] { rgb(0xC8, 0x6E, 0x50), rgb(0x6E, 0x32, 0x28) };
            case "earth_escape_shuttle_granite" -> new int[] { rgb(0xBE, 0xAA, 0xAA), rgb(0x5A, 0x50, 0x50) };
            case "earth_escape_shuttle_jade" -> new int[] { rgb(0x6E, 0xDC, 0xA0), rgb(0x28, 0x5A, 0x46) };
            case "water_escape_shuttle_azure" -> new int[] { rgb(0x6E, 0xBE, 0xFA), rgb(0xC8, 0xF0, 0xFA) };
            case "water_escape_shuttle_silver" -> new int[] { rgb(0xDC, 0xE6, 0xF0), rgb(0x96, 0xAA, 0xC8) };
            case "water_escape_shuttle_abyss" -> new int[] { rgb(0x50, 0xDC, 0xD2), rgb(0x14, 0x32, 0x46) };
            case "fire_escape_shuttle_blue" -> new int[] { rgb(0x6E, 0xAA, 0xFA), rgb(0xDC, 0xF0, 0xFA) };
            case "fire_escape_shuttle_white" -> new int[] { rgb(0xFA, 0xFA, 0xF0), rgb(0xFA, 0xD2, 0xA0) };
            case "fire_escape_shuttle_black" -> new int[] { rgb(0x78, 0x3C, 0x8C), rgb(0x1E, 0x0A, 0x1E) };
            case "pangolin_shuttle_jade" -> new int[] { rgb(0x78, 0xD2, 0xA0), rgb(0x32, 0x5A, 0x46) };
            case "pangolin_shuttle_iron" -> new int[] { rgb(0xAA, 0xAA, 0xB4), rgb(0x46, 0x46, 0x50) };
            case "pangolin_shuttle_golden" -> new int[] { rgb(0xFA, 0xD2, 0x64), rgb(0x8C, 0x64, 0x28) };

            case "reed_leaf_skiff_autumn" -> new int[] { rgb(0xF0, 0xD2, 0x82), rgb(0xC8, 0xA0, 0x5A) };
            case "reed_leaf_skiff_frost" -> new int[] { rgb(0xF0, 0xFA, 0xFA), rgb(0xBE, 0xD2, 0xDC) };
            case "reed_leaf_skiff_dusk" -> new int[] { rgb(0xDC, 0x96, 0xA0), rgb(0x78, 0x50, 0x6E) };
            case "firefly_skiff_amber" -> new int[] { rgb(0xFA, 0xD2, 0x64), rgb(0xA0, 0x6E, 0x28) };
            case "firefly_skiff_blue" -> new int[] { rgb(0x96, 0xDC, 0xFA), rgb(0x3C, 0x6E, 0xA0) };
            case "firefly_skiff_pink" -> new int[] { rgb(0xFA, 0xB4, 0xDC), rgb(0xA0, 0x5A, 0x82) };
            case "fishers_sampan_blue" -> new int[] { rgb(0xAA, 0xD2, 0xF0), rgb(0xE6, 0xF0, 0xFA) };
            case "fishers_sampan_red" -> new int[] { rgb(0xF0, 0xAA, 0x96), rgb(0xFA, 0xE6, 0xDC) };
            case "fishers_sampan_black" -> new int[] { rgb(0xAA, 0xB4, 0xBE), rgb(0x5A, 0x64, 0x6E) };
            case "peach_blossom_skiff_white" -> new int[] { rgb(0xFA, 0xFA, 0xFA), rgb(0xE6, 0xDC, 0xE6) };
            case "peach_blossom_skiff_crimson" -> new int[] { rgb(0xF0, 0x5A, 0x78), rgb(0xFA, 0xC8, 0xD2) };
            case "peach_blossom_skiff_immortal" -> new int[] { rgb(0xFA, 0xD2, 0x96), rgb(0xFA, 0xF0, 0xC8) };

            case "koi_leap_skiff_gold" -> new int[] { rgb(0xFA, 0xD2, 0x5A), rgb(0xFA, 0xFA, 0xD2) };
            case "koi_leap_skiff_black" -> new int[] { rgb(0x6E, 0x6E, 0x82), rgb(0xDC, 0xDC, 0xE6) };
            case "koi_leap_skiff_azure" -> new int[] { rgb(0x6E, 0xB4, 0xFA), rgb(0xDC, 0xF0, 0xFA) };
            case "talisman_paper_skiff_purple" -> new int[] { rgb(0xC8, 0x96, 0xFA), rgb(0x5A, 0x28, 0x8C) };
            case "talisman_paper_skiff_gold" -> new int[] { rgb(0xFA, 0xDC, 0x64), rgb(0xFA, 0xFA, 0xC8) };
            case "talisman_paper_skiff_blood" -> new int[] { rgb(0xDC, 0x32, 0x32), rgb(0x5A, 0x0A, 0x0A) };
            case "folding_fan_skiff_ink" -> new int[] { rgb(0xE6, 0xE6, 0xE6), rgb(0x5A, 0x5A, 0x5A) };
            case "folding_fan_skiff_jade" -> new int[] { rgb(0x6E, 0xDC, 0xA0), rgb(0xDC, 0xFA, 0xE6) };
            case "folding_fan_skiff_gold" -> new int[] { rgb(0xFA, 0xD2, 0x64), rgb(0xFA, 0xF0, 0xC8) };
            case "butterfly_dream_barque_blue" -> new int[] { rgb(0x6E, 0xB4, 0xFA), rgb(0xDC, 0xF0, 0xFA) };
            case "butterfly_dream_barque_white" -> new int[] { rgb(0xFA, 0xFA, 0xFA), rgb(0xDC, 0xE6, 0xDC) };
            case "butterfly_dream_barque_purple" -> new int[] { rgb(0xB4, 0x6E, 0xF0), rgb(0x46, 0x1E, 0x78) };

            // This block holds 24 labels across eight kinds, the largest run between blank lines.
            // As elsewhere, each kind gets exactly three labels.
            case "bone_dragon_ship_black" -> new int[] { rgb(0x64, 0xDC, 0xB4), rgb(0x14, 0x28, 0x28) };
            case "bone_dragon_ship_jade" -> new int[] { rgb(0x96, 0xFA, 0xC8), rgb(0x3C, 0x78, 0x5A) };
            case "bone_dragon_ship_blood" -> new int[] { rgb(0xE6, 0x50, 0x3C), rgb(0x5A, 0x14, 0x14) };
            case "star_chart_junk_dawn" -> new int[] { rgb(0xFA, 0xB4, 0x8C), rgb(0x78, 0x46, 0x5A) };
            case "star_chart_junk_nebula" -> new int[] { rgb(0xC8, 0x78, 0xFA), rgb(0x3C, 0x14, 0x5A) };
            case "star_chart_junk_milky" -> new int[] { rgb(0xF0, 0xF0, 0xFA), rgb(0x96, 0xAA, 0xDC) };
            case "alchemy_cauldron_ship_purple" -> new int[] { rgb(0xDC, 0x8C, 0xFA), rgb(0xFA, 0xDC, 0x78) };
            case "alchemy_cauldron_ship_cinnabar" -> new int[] { rgb(0xFA, 0x5A, 0x3C), rgb(0xFA, 0xC8, 0x78) };
            case "alchemy_cauldron_ship_jade" -> new int[] { rgb(0x78, 0xE6, 0xAA), rgb(0xE6, 0xFA, 0xE6) };
            case "formation_array_ship_gold" -> new int[] { rgb(0xFA, 0xDC, 0x6E), rgb(0x82, 0x5A, 0x1E) };
            case "formation_array_ship_blood" -> new int[] { rgb(0xF0, 0x50, 0x50), rgb(0x5A, 0x0A, 0x14) };
            case "formation_array_ship_void" -> new int[] { rgb(0xB4, 0x78, 0xFA), rgb(0x28, 0x14, 0x50) };
            case "heavenly_palace_ship_jade" -> new int[] { rgb(0x96, 0xF0, 0xC8), rgb(0xF0, 0xFA, 0xFA) };
            case "heavenly_palace_ship_purple" -> new int[] { rgb(0xC8, 0x96, 0xFA), rgb(0xFA, 0xE6, 0xFA) };
            case "heavenly_palace_ship_moon" -> new int[] { rgb(0xDC, 0xE6, 0xFA), rgb(0x8C, 0xA0, 0xD2) };
            case "ten_thousand_swords_ark_gold" -> new int[] { rgb(0xFA, 0xDC, 0x78), rgb(0xFA, 0xFA, 0xDC) };
            case "ten_thousand_swords_ark_frost" -> new int[] { rgb(0xE6, 0xFA, 0xFA), rgb(0x96, 0xC8, 0xE6) };
            case "ten_thousand_swords_ark_crimson" -> new int[] { rgb(0xF0, 0x5A, 0x46), rgb(0x78, 0x14, 0x14) };
            case "kunpeng_leviathan_gold" -> new int[] { rgb(0xFA, 0xD2, 0x5A), rgb(0x8C, 0x5A, 0x1E) };
            case "kunpeng_leviathan_white" -> new int[] { rgb(0xF0, 0xFA, 0xFA), rgb(0x96, 0xB4, 0xD2) };
            case "kunpeng_leviathan_abyss" -> new int[] { rgb(0x50, 0xDC, 0xD2), rgb(0x0A, 0x14, 0x28) };
            case "floating_mountain_ark_snow" -> new int[] { rgb(0xFA, 0xFA, 0xFA), rgb(0xB4, 0xD2, 0xE6) };
            case "floating_mountain_ark_red" -> new int[] { rgb(0xE6, 0x82, 0x5A), rgb(0xFA, 0xDC, 0xB4) };
            case "floating_mountain_ark_jade" -> new int[] { rgb(0x82, 0xE6, 0xB4), rgb(0xF0, 0xFA, 0xF0) };

            case "azure_dragon_warship_jade" -> new int[] { rgb(0x6E, 0xDC, 0xAA), rgb(0xDC, 0xFA, 0xE6) };
            case "azure_dragon_warship_storm" -> new int[] { rgb(0xAA, 0xBE, 0xFA), rgb(0x3C, 0x46, 0x78) };
            case "azure_dragon_warship_golden" -> new int[] { rgb(0xFA, 0xD2, 0x64), rgb(0xFA, 0xFA, 0xD2) };
            case "white_tiger_warship_frost" -> new int[] { rgb(0xDC, 0xF0, 0xFA), rgb(0x8C, 0xAA, 0xC8) };
            case "white_tiger_warship_golden" -> new int[] { rgb(0xFA, 0xD2, 0x6E), rgb(0xA0, 0x6E, 0x28) };
            case "white_tiger_warship_ink" -> new int[] { rgb(0x96, 0x96, 0xA0), rgb(0x28, 0x28, 0x32) };
            case "vermilion_bird_warship_golden" -> new int[] { rgb(0xFA, 0xC8, 0x50), rgb(0xFA, 0xF0, 0xB4) };
            case "vermilion_bird_warship_azure" -> new int[] { rgb(0x78, 0xC8, 0xFA), rgb(0xDC, 0xF0, 0xFA) };
            case "vermilion_bird_warship_ember" -> new int[] { rgb(0xC8, 0x50, 0x28), rgb(0x3C, 0x14, 0x14) };
            case "black_tortoise_ark_bronze" -> new int[] { rgb(0xDC, 0xAA, 0x5A), rgb(0x78, 0x5A, 0x32) };
            case "black_tortoise_ark_jade" -> new int[] { rgb(0x82, 0xDC, 0xAA), rgb(0x28, 0x5A, 0x46) };
            case "black_tortoise_ark_ice" -> new int[] { rgb(0xD2, 0xE6, 0xFA), rgb(0x78, 0x96, 0xB4) };

            case "taotie_maw_ship_patina" -> new int[] { rgb(0x78, 0xC8, 0xA0), rgb(0x32, 0x64, 0x50) };
            case "taotie_maw_ship_gilded" -> new int[] { rgb(0xFA, 0xD2, 0x64), rgb(0x96, 0x6E, 0x28) };
            case "taotie_maw_ship_blood" -> new int[] { rgb(0xC8, 0x3C, 0x32), rgb(0x50, 0x14, 0x14) };
            case "hundun_chaos_ship_yellow" -> new int[] { rgb(0xF0, 0xD2, 0x5A), rgb(0x78, 0x5A, 0x1E) };
            case "hundun_chaos_ship_void" -> new int[] { rgb(0x96, 0x5A, 0xDC), rgb(0x1E, 0x0A, 0x3C) };
            case "hundun_chaos_ship_primordial" -> new int[] { rgb(0xC8, 0xC8, 0xD2), rgb(0x3C, 0x3C, 0x46) };
            case "qiongqi_ship_black" -> new int[] { rgb(0x78, 0x78, 0x8C), rgb(0x28, 0x28, 0x32) };
            case "qiongqi_ship_storm" -> new int[] { rgb(0xDC, 0xE6, 0xFA), rgb(0x78, 0x82, 0xA0) };
            case "qiongqi_ship_blood" -> new int[] { rgb(0xDC, 0x50, 0x3C), rgb(0x50, 0x14, 0x14) };
            case "taowu_ship_ash" -> new int[] { rgb(0xC8, 0xC8, 0xC8), rgb(0x5A, 0x5A, 0x5A) };
            case "taowu_ship_rust" -> new int[] { rgb(0xC8, 0x78, 0x46), rgb(0x5A, 0x28, 0x14) };
            case "taowu_ship_night" -> new int[] { rgb(0x6E, 0x5A, 0x96), rgb(0x1E, 0x14, 0x32) };

            // Any name without an exact label lands here, including a wrongly cased one such as
            // "Jade_Leaf_Skiff_Autumn". of(Kind, String) treats this null as "keep the base
            // colours".
            default -> null;
        };
    }

    /** How many motes to spawn for a report, after {@code crossed} blocks of travel. */
    public static int motes(Style style, double crossed) {
        // The style is not read on this path, so a zero or negative distance returns before its
        // spacing is used.
        if (!(crossed > 0)) return 1; // no distance covered (or NaN): a single mote
        // The count scales the distance by 10 and divides by the style's spacing, then adds one
        // for the mote at the ship itself. With spacing 10, crossing 2.5 blocks gives 2.5 * 10 /
        // 10 = 2.5, floored to 2, so 3 are due. Crossing 0.3 blocks floors to 0, so 1 is due. A
        // style with spacing 20 would need twice the distance for each extra mote.
        long due = 1L + (long) Math.floor(crossed * 10 / style.spacing());
        // The cap is applied in long before narrowing, so the value cast to int is at most
        // MOST_MOTES. For example, crossing 50 blocks with spacing 10 makes 51 due, which is cut
        // to 40.
        return (int) Math.min(MOST_MOTES, due);
    }

    /** Packs 8-bit RGB channels into {@code 0x00RRGGBB}. */
    public static int rgb(int r, int g, int b) {
        // Each channel is masked to its low 8 bits before shifting, so out-of-range input wraps
        // rather than spilling into a neighbouring channel. An argument of 256 becomes 0 and -1
        // becomes 0xFF. The top byte of the result is always zero. For example, rgb(0xFA, 0x78,
        // 0x1E) gives 0x00FA781E.
        return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    /** An 8-bit channel, picked by its bit shift, as a float in {@code [0, 1]}. */
    public static float channel(int rgb, int shift) {
        // A shift of 16 reads red, 8 reads green and 0 reads blue. The mask strips any bits above
        // the channel, including sign bits brought in by the arithmetic shift, so the result runs
        // from 0 to 1 inclusive. For example, channel(0x006EDCAA, 8) takes 0xDC, which is 220, and
        // gives 220 / 255, about 0.863.
        return ((rgb >> shift) & 0xFF) / 255f;
    }

    /**
     * All members are static, and this private constructor keeps the class from being instantiated
     * from outside.
     */
    private ShipTrails() {}
}
