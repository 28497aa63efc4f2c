/*
 * Registers the ship_shields config section and serves its values through static getters. init
 * hands VoidIncursionConfig a Section whose define fills the static fields from the builder. Each
 * getter reads its field through read, which returns a hard-coded fallback while the field is
 * still null or its spec is not loaded yet. So the getters can be called before or after init
 * without failing for a missing or unloaded spec. Every fallback equals the default passed to the
 * builder, so a getter gives the same value before and after loading unless the config file sets
 * another.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * How a ship's shield is shaped, sized and paid for. Each knob has a shipped value and a matching
 * value in the config's ship_shields section; the shipped value is used while the config value
 * cannot be read.
 */
public final class ShipShieldSettings {

    /**
     * Only static members are used, and the private constructor keeps the class from being
     * instantiated.
     */
    private ShipShieldSettings() {}

    /**
     * Handles to the config entries, set only inside define below; until then each is null and its
     * getter returns the fallback. Most int entries are hundredths, so 100 stands for the fitted
     * size or for one block, as each entry's text says.
     */
    private static ForgeConfigSpec.IntValue fitMargin;
    private static ForgeConfigSpec.IntValue sideStep;
    private static ForgeConfigSpec.IntValue sideLeast;
    private static ForgeConfigSpec.IntValue sideMost;
    private static ForgeConfigSpec.IntValue growthPerModule;
    private static ForgeConfigSpec.IntValue growthMost;
    private static ForgeConfigSpec.IntValue strikeCharge;
    private static ForgeConfigSpec.IntValue shotPoints;
    private static ForgeConfigSpec.BooleanValue sizeMatters;
    private static ForgeConfigSpec.BooleanValue solid;
    private static ForgeConfigSpec.BooleanValue coversDeck;
    private static ForgeConfigSpec.BooleanValue escortsNeedAir;
    private static ForgeConfigSpec.BooleanValue filmHoldsEscorts;
    private static ForgeConfigSpec.BooleanValue escortsDrawAir;
    private static ForgeConfigSpec.BooleanValue shellHoldsEscorts;
    private static ForgeConfigSpec.IntValue escortRoom;
    private static ForgeConfigSpec.IntValue filmWidest;
    private static ForgeConfigSpec.IntValue shellGrowthStep;

    /** Adds the ship_shields section to the mod's config. */
    public static void init() {
        // The section is handed over as an anonymous object and VoidIncursionConfig decides when
        // define runs, which is why every getter copes with an unset field.
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return "ship_shields";
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                // Forge corrects a stored value outside 0..100 back to the default 10; with 10 the
                // shell reaches the ship's farthest corner plus a tenth more.
                fitMargin = b
                        .comment(
                                "A Shield Module's shell is fitted to the ship it is on: just large enough to hold every corner of the",
                                "ship, and this many hundredths of itself more. 0: it touches the ship's farthest corner.")
                        .defineInRange("fitMargin", 10, 0, 100);
                // The floor of 10 keeps a press from changing nothing; with the shipped 10, five
                // presses down take a side from 100 to the least of 50, and twenty presses up
                // reach the most of 300.
                sideStep = b
                        .comment("How many hundredths one press of + or - adds to or takes from a shield's length, width or height.")
                        .defineInRange("sideStep", 10, 10, 50);
                sideLeast = b
                        .comment("The least a shield's length, width or height may be set to, hundredths of the fitted size.")
                        .defineInRange("sideLeast", 50, 10, 100);
                sideMost = b
                        .comment("The most a shield's length, width or height may be set to, hundredths of the fitted size.")
                        .defineInRange("sideMost", 300, 100, 1000);
                // Taken with growthMost below at their shipped values, ten modules past the first
                // add 10 each and reach the cap of 100, so a twelfth module adds no more size.
                growthPerModule = b
                        .comment(
                                "Every Shield Module past the first makes the whole shield this many hundredths larger. 0: more",
                                "modules make it stronger, never larger.")
                        .defineInRange("growthPerModule", 10, 0, 100);
                growthMost = b
                        .comment("The most all the modules past the first add to a shield's size together, hundredths.")
                        .defineInRange("growthMost", 100, 0, 500);
                sizeMatters = b
                        .comment(
                                "A larger ship's shield holds more and costs more: its points, its upkeep and what a blow costs are",
                                "taken by the ship's length against the smallest ten-seat ship's. false: every ship's shield holds what its",
                                "modules say and costs the same.")
                        .define("sizeMatters", true);
                // The upper bound of 100000 allows a blow to cost far more charge than points; 0
                // is allowed and means no charge at all.
                strikeCharge = b
                        .comment(
                                "The charge a blow costs the ship at once, for each point of it the shield takes, on the smallest",
                                "ten-seat ship - from the batteries first, and from the spirit core what they cannot pay. 0: a blow costs only",
                                "the points it takes.")
                        .defineInRange("strikeCharge", 100, 0, 100000);
                solid = b
                        .comment(
                                "A raised shield is a wall to matter: a shot from outside stops on it and costs it points, and a creature",
                                "or a player who may not pass is held outside it. Those aboard, the ship's escorts and crew, and whoever",
                                "carries its talisman always pass. false: the shield takes only the blows that reach the ship itself.")
                        .define("solid", true);
                // 0 lets such shots cost the shield nothing.
                shotPoints = b
                        .comment(
                                "The points a shot of no known strength costs the shield that stops it - a bullet or a spell of another",
                                "mod. An arrow costs what it would have struck for.")
                        .defineInRange("shotPoints", 10, 0, 10000);
                coversDeck = b
                        .comment(
                                "A raised shield takes the blows aimed from outside at anyone aboard - seated or walking the deck -",
                                "before the ship's own ward spends the spirit core on them. false: only the ward stands between them and a",
                                "blow.")
                        .define("coversDeck", true);
                escortsNeedAir = b
                        .comment(
                                "A ship's escorts breathe as anyone does: inside their ship's air film they live, and outside it the",
                                "void takes their breath, so they fly back in before it runs out. false: an escort is kept by its own qi",
                                "wherever it flies.")
                        .define("escortsNeedAir", true);
                filmHoldsEscorts = b
                        .comment(
                                "The air film every ship carries widens to take in every escort called to its side. false: it",
                                "keeps the ship's own size, and an escort placed outside it is taken by the void as anyone is.")
                        .define("filmHoldsEscorts", true);
                escortsDrawAir = b
                        .comment(
                                "true: each escort inside the film breathes from the ship's own air store, a breath a second, as",
                                "those aboard do. false: the film holds air enough for them and the store is spent only by those aboard.")
                        .define("escortsDrawAir", false);
                shellHoldsEscorts = b
                        .comment(
                                "A raised shield widens, as the air film does, to take in every place the ship's escorts keep in",
                                "formation, and shrinks back as they go; its owner's length, width and height are laid on after. false: it",
                                "keeps to the ship's own size, and escorts fly outside it.")
                        .define("shellHoldsEscorts", true);
                // The shipped 300 hundredths stands three blocks past each escort's place in every
                // direction.
                escortRoom = b
                        .comment(
                                "How far past each escort's place the widened shield stands, hundredths of a block, every way: room for",
                                "the escort's own body and its drift about its place. 0: the shield's face may run through an escort's place.")
                        .defineInRange("escortRoom", 300, 0, 1000);
                // The getter below clamps to the same 10..10000 range, so a stored value is held
                // in bounds twice.
                shellGrowthStep = b
                        .comment(
                                "How fast a raised shield widens to take in its escorts' places, hundredths of its fitted size a",
                                "second: it grows over seconds as they are called, never all at once, shrinks back at once as they go, and",
                                "never widens onto a ship beside it. 10 to 10000 (at once), 100 as it ships.")
                        .defineInRange("shellGrowthStep", 100, 10, 10000);
                // The floor of 100 is the ship's own size, so the entry can never ask the film to
                // shrink below it.
                filmWidest = b
                        .comment(
                                "The most the air film - and a raised shield widening for its escorts - grows to take in a ship's",
                                "escorts, in hundredths of its own size: 1500 takes in every place of the formation as it ships, round",
                                "the smallest boats too. Raise it with placesAtPoint or placeSpacingTenths, or escorts at the outermost",
                                "places run short of breath and fall back inside.")
                        .defineInRange("filmWidest", 1500, 100, 10000);
            }
        });
    }

    /** The shipped value, when the value is not defined or the spec is not loaded yet. */
    private static int read(ForgeConfigSpec.IntValue key, int shipped) {
        // Null until define has run, for instance when a getter is reached before init or before
        // the config system has called define.
        if (key == null)
            return shipped;
        try {
            return key.get();
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }

    /**
     * Same null and not-loaded fallbacks as the int version, for the true/false entries.
     */
    private static boolean read(ForgeConfigSpec.BooleanValue key, boolean shipped) {
        if (key == null)
            return shipped;
        try {
            return key.get();
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }

    /**
     * Each fallback here repeats the default given in define; change both together, or a value
     * will differ between before and after the config loads.
     */
    public static int fitMargin() { return read(fitMargin, 10); }
    public static int sideStep() { return read(sideStep, 10); }
    public static int sideLeast() { return read(sideLeast, 50); }
    public static int sideMost() { return read(sideMost, 300); }
    public static int growthPerModule() { return read(growthPerModule, 10); }
    public static int growthMost() { return read(growthMost, 100); }
    public static boolean sizeMatters() { return read(sizeMatters, true); }
    public static int strikeCharge() { return read(strikeCharge, 100); }
    public static boolean solid() { return read(solid, true); }
    public static int shotPoints() { return read(shotPoints, 10); }
    public static boolean coversDeck() { return read(coversDeck, true); }
    public static boolean escortsNeedAir() { return read(escortsNeedAir, true); }
    public static boolean filmHoldsEscorts() { return read(filmHoldsEscorts, true); }
    public static boolean escortsDrawAir() { return read(escortsDrawAir, false); }
    public static boolean shellHoldsEscorts() { return read(shellHoldsEscorts, true); }
    /**
     * Keeps the result within 0..1000, the entry's own range, whatever read returns.
     */
    public static int escortRoom() { return Math.max(0, Math.min(1000, read(escortRoom, 300))); }
    /**
     * Keeps the result within 10..10000, the entry's own range, whatever read returns.
     */
    public static int shellGrowthStep() { return Math.max(10, Math.min(10000, read(shellGrowthStep, 100))); }
    public static int filmWidest() {
        // The value, stored or fallback, is passed through ShipShield.Rules.widest before it
        // reaches callers.
        return ShipShield.Rules.widest(read(filmWidest, 1500));
    }
}
