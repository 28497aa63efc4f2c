package com.teldavo.voidincursion.content;

import java.util.List;

/**
 * Which spawn eggs there are, and the colour of each one - kept apart from the Forge items.
 *
 * <p>Each creature of this mod has an egg that calls it. Besides those there is one egg for each
 * stage of a rift, all wearing the same shell.
 */
public final class EggRules {

    private EggRules() {}

    /** An egg of something we bring: of a creature, or of the rift itself, by its stage. */
    public record Egg(String id, String creature, int stage, int shell, int spots) {

        /**
         * Stage 0 marks a creature's egg; rift stages count from 1, so a stage of 1 reads STAGES
         * at index 0.
         */
        public boolean ofARift() { return stage > 0; }

        /** Layer 0 is the shell, any other layer the spots. */
        public int colour(int layer) { return layer == 0 ? shell : spots; }
    }

    /** The rift's stages, first to last. */
    public static final List<String> STAGES = List.of("tremor", "fissure", "breach", "cataclysm");

    /** The shell every rift egg shows, whatever its stage. */
    public static final int RIFT_SHELL = rgb(90, 30, 150);

    /** Packed RGB of each egg, in the order they are registered. */
    public static final List<Egg> EGGS = List.of(
        creature("star_jelly",   rgb(70,  90, 220), rgb(200, 220, 250)),
        creature("kun",          rgb(40,  40, 110), rgb(190, 210, 240)),
        creature("peng",         rgb(40, 100, 190), rgb(240, 190,  70)),
        creature("gravity_leech",rgb(30,  20,  50), rgb(190, 110, 250)),
        creature("qi_eater",     rgb(30,  10,  50), rgb(200, 250, 240)),
        creature("comet_sparrow",rgb(120, 180, 240), rgb(250, 180,  80)),
        creature("jade_rabbit",  rgb(90,  180, 130), rgb(240, 250, 250)),
        creature("rift_lord",    rgb(20,  10,  40), rgb(230, 180,  60)),
        rift(1, rgb(230, 200, 150)),   // tremor
        rift(2, rgb(250, 180,   0)),   // fissure
        rift(3, rgb( 70,  80,  80)),   // breach
        rift(4, rgb(120, 140, 160))    // cataclysm
    );

    /**
     * A creature's egg always has stage 0, so ofARift is false. For example, "kun" gives the id
     * "kun_spawn_egg".
     */
    private static Egg creature(String creature, int shell, int spots) {
        return new Egg(creature + "_spawn_egg", creature, 0, shell, spots);
    }

    /**
     * STAGES and RIFT_SHELL are read here while EGGS is built, so both must stay declared above
     * EGGS. Declared below it, STAGES would still be null and RIFT_SHELL still 0.
     */
    private static Egg rift(int stage, int spots) {
        // Stage 1 gives "rift_tremor_spawn_egg". A stage outside 1 to 4 throws while the class
        // loads. The creature is left empty, and forCreature never looks at rift eggs anyway.
        return new Egg("rift_" + STAGES.get(stage - 1) + "_spawn_egg", "", stage, RIFT_SHELL, spots);
    }

    /** Packs a colour the way a mob egg keeps it - each channel masked to its own eight bits. */
    public static int rgb(int red, int green, int blue) {
        // Each channel is masked to 0 to 255 before shifting, so an out-of-range value cannot
        // spill into its neighbour. For example, rgb(90, 30, 150) gives 0x5A1E96.
        return ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
    }

    /** The three channels of a packed colour, in that same order. */
    public static int[] channels(int colour) {
        // This undoes rgb for any packed value; bits above the low 24 are dropped.
        return new int[]{(colour >> 16) & 0xFF, (colour >> 8) & 0xFF, colour & 0xFF};
    }

    /** The egg kept under this id, or {@code null} when nothing of this mod keeps it. */
    public static Egg of(String id) {
        for (Egg egg : EGGS) {
            // The first egg with this id wins. A null id matches nothing and gives null.
            if (egg.id().equals(id)) return egg;
        }
        return null;
    }

    /** The egg of a creature of this mod, or {@code null} when it has none. */
    public static Egg forCreature(String creature) {
        for (Egg egg : EGGS) {
            // Rift eggs are skipped, so an empty or rift name never finds one.
            if (!egg.ofARift() && egg.creature().equals(creature)) return egg;
        }
        return null;
    }
}
