/*
 * Builds the client-side Forge config spec in nested sections (altimeter, ships, flight, bearings,
 * whatever ShipEscortWindowSettings defines, and hazards) and registers it as a CLIENT config.
 * register() assigns a static value handle for each setting and only then the spec. Static getters
 * read those handles through ready(). When the spec is missing or its file is not yet loaded, each
 * getter returns a hard-coded fallback that matches the default given in the spec. Two flight
 * toggles also have setters that write and save their value, which only take effect after loading.
 */
package com.teldavo.voidincursion.config;

import com.teldavo.voidincursion.ships.ShipEscortWindowSettings;
import com.teldavo.voidincursion.ships.ShipKeelGuide;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * The client's own settings: how this player sees, hears and flies the void.
 */
public final class VoidIncursionClientConfig {
    /**
     * Everything here is static, so the private constructor keeps the class from being
     * instantiated.
     */
    private VoidIncursionClientConfig() {}

    /** the altimeter section's name. */
    public static final String ALTIMETER = "altimeter";

    /** the highest value the altimeter's top may be set to. */
    public static final int TOP_MOST = 2000;

    /** the ships section's name. */
    public static final String SHIPS = "ships";
    /** the flight section's name. */
    public static final String FLIGHT = "flight";
    /** the bearings section's name. */
    public static final String BEARINGS = "bearings";

    /**
     * Stays null until register() builds it; ready() treats null as not loaded, so every getter
     * falls back to its default before registration.
     */
    private static ForgeConfigSpec spec;
    /**
     * The value handles below are assigned only inside register(). Getters never touch them while
     * ready() is false, because `!ready() ||` and `ready() ?` short-circuit before the handle is
     * read.
     */
    private static ForgeConfigSpec.IntValue top;
    private static ForgeConfigSpec.IntValue across;
    private static ForgeConfigSpec.IntValue size;
    private static ForgeConfigSpec.IntValue hum;
    private static ForgeConfigSpec.IntValue throttleStep;
    private static ForgeConfigSpec.IntValue throttleRampSeconds;
    private static ForgeConfigSpec.BooleanValue seatThirdPerson;
    private static ForgeConfigSpec.BooleanValue deckView;
    private static ForgeConfigSpec.IntValue standRightTicks;
    private static ForgeConfigSpec.BooleanValue zoomOnFoot;
    private static ForgeConfigSpec.BooleanValue shieldRunes;
    private static ForgeConfigSpec.BooleanValue shieldRipples;
    private static ForgeConfigSpec.BooleanValue airFilmShown;
    private static ForgeConfigSpec.BooleanValue strikeMark;
    private static ForgeConfigSpec.BooleanValue keelReadout;
    private static ForgeConfigSpec.IntValue keelReadoutReach;
    private static ForgeConfigSpec.BooleanValue creativeLikeShips;
    private static ForgeConfigSpec.BooleanValue inertiaDampeners;
    private static ForgeConfigSpec.IntValue driftPushTicks;
    private static ForgeConfigSpec.IntValue driftSprintPush;
    private static ForgeConfigSpec.IntValue driftTopPace;
    private static ForgeConfigSpec.BooleanValue driftReadout;
    private static ForgeConfigSpec.BooleanValue bearingsShown;
    private static ForgeConfigSpec.BooleanValue bearingsPlace;
    private static ForgeConfigSpec.IntValue bearingsTop;
    private static ForgeConfigSpec.IntValue bearingsAcross;
    private static ForgeConfigSpec.BooleanValue talismanLine;
    private static ForgeConfigSpec.BooleanValue gasHaze;
    private static ForgeConfigSpec.IntValue gasHazeDensity;
    private static ForgeConfigSpec.IntValue gasHazeReach;
    private static ForgeConfigSpec.IntValue talismanLineRise;

    /**
     * Returns null if register() has not run yet.
     */
    public static ForgeConfigSpec spec() {
        return spec;
    }

    /** builds the client spec and registers it with Forge. */
    public static void register() {
        // One builder carries every section, so each push must be matched by a pop. Otherwise
        // later settings nest under the wrong path, for example a stray push would turn
        // ships.humVolume into altimeter.ships.humVolume.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // comment() attaches to the next push or define call on the builder, so the text lands on
        // the section header rather than on a setting.
        builder.comment("The altimeter: the gauge of a world's air and its read-out beside it (Stratosphere, Sea, Ground,",
                        "Space in). It stands at the screen's left edge, by default near the top, clear of the cultivation mod's",
                        "own read-outs halfway down.")
                .push(ALTIMETER);
        // The stored value can be the -1 mark, which means "leave it at its own place" and is not
        // an offset. Readers of altimeterTop() must test for it before using the value as a
        // distance.
        top = builder.comment("How far below the screen's top the altimeter's top stands, in the screen's own units.",
                        "-1 leaves it where it draws itself, halfway down the left edge (a mark, not a distance).",
                        "Set in the upper part of the screen it is made smaller as needed to keep above 40 hundredths of the",
                        "screen's height. -1 to " + VoidIncursionClientConfig.TOP_MOST + ".")
                .defineInRange("top", 10, -1, VoidIncursionClientConfig.TOP_MOST);
        // This key and "top" reappear in the bearings section without clashing, because the full
        // paths differ: altimeter.across versus bearings.across.
        across = builder.comment("How far right of the screen's left edge it stands beyond its own place; less than 0 moves it",
                        "left. -1000 to 1000.")
                .defineInRange("across", 0, -1000, 1000);
        size = builder.comment("Its size, in hundredths of its own. 50 to 200.")
                .defineInRange("size", 100, 50, 200);
        // Closing the altimeter section here makes the next push a sibling at the top level, not a
        // child of altimeter.
        builder.pop();

        builder.comment("The ships of the void, as this player hears and flies them.")
                .push(SHIPS);
        // The key is humVolume while the field and its getter are named hum and shipHum(). The
        // config file uses the string given here.
        hum = builder.comment("How loud a ship's hum is at its best pace, in hundredths of the sound's own volume: a gentle hum",
                        "that rises with the ship's pace from 30 hundredths of this at rest. It wakes",
                        "as loud when a ship powers up. 0 for none. 0 to 100.")
                .defineInRange("humVolume", 30, 0, 100);
        throttleStep = builder.comment("At a helm: how far one press of a set-speed key moves the speed you set, in hundredths of the",
                        "ship's best pace. 10 to 50.")
                .defineInRange("throttleStep", 10, 10, 50);
        // The range allows 0, and readers must handle it as "reach the set speed at once" rather
        // than dividing by it.
        throttleRampSeconds = builder.comment("At a helm: how many seconds a ship takes from rest to the whole of its best pace by its set",
                        "speed - it gathers pace, never leaping to it. 0 asks the set speed of the ship at once. 0 to 60.")
                .defineInRange("throttleRampSeconds", 10, 0, 60);
        seatThirdPerson = builder.comment("Sitting down aboard a ship - at its helm or in any seat - puts your view behind the ship, where the",
                        "whole of it is seen, and standing up gives you back the view you had. Off, your view is left as it is.")
                .define("seatThirdPerson", true);
        deckView = builder.comment("Aboard a ship that lies off the level - on its side, upside down - your view turns with the deck:",
                        "the deck stays level under you and the stars turn round it. Off, your view keeps the world's own up",
                        "and the mouse turns it as anywhere else, for anyone a turning view makes ill; you are still drawn",
                        "standing on the deck, and still walk it.")
                .define("deckView", true);
        // Ticks at twenty per second, so the default 20 is one second and the maximum 100 is five
        // seconds.
        standRightTicks = builder.comment("Stepping off a ship whose deck lies off the level - on its side, upside down - your view and your body",
                        "are turned back to the world's up over so many ticks (twenty to a second), starting and settling",
                        "gently. 0: at once. Leaving the helm or walking the deck never turns you: only leaving the deck does.")
                .defineInRange("standRightTicks", 20, 0, 100);
        zoomOnFoot = builder.comment("On foot, in a view from behind or before you: Ctrl or the look-around key held and the wheel turned",
                        "brings the camera nearer or sends it further, as it does aboard a ship. Off, the wheel is always the",
                        "hotbar's on foot.")
                .define("zoomOnFoot", true);
        shieldRunes = builder.comment("A ship's raised shield shows runes turning on its face. Off, the shield is drawn with its rings and",
                        "its star alone.")
                .define("shieldRunes", true);
        shieldRipples = builder.comment("A ship's shield shows a ripple running out from wherever a blow or a shot lands on it. Off, the",
                        "whole shield flares as it always did and no ripple is drawn.")
                .define("shieldRipples", true);
        airFilmShown = builder.comment("A ship's air film - the faint skin of qi round the whole ship that holds its air in - is drawn round",
                        "it. Off, it is kept out of your sight: it still holds the air in, for you and everyone aboard, and the",
                        "shield is drawn as before.")
                .define("airFilmShown", true);
        strikeMark = builder.comment("Your crosshair is marked when your blow will land on a ship - in the shield's blue on its shield,",
                        "in gold on its hull - and it flares when the blow has landed. Off, the crosshair is left as it is.")
                .define("strikeMark", true);
        keelReadout = builder.comment("Looking at a ship's keel, or anywhere on the ghost of the ship it will be, shows a small read-out beside",
                        "your crosshair: the ship's name, the layer being built of all of them, the blocks built of the whole hull",
                        "and what to do next. Off, nothing is shown there; right-clicking the keel still tells you all of it.")
                .define("keelReadout", true);
        keelReadoutReach = builder.comment("How far off, in blocks, your look still finds a keel's ghost for its read-out. 10 to 200.")
                .defineInRange("keelReadoutReach", 100, 10, 200);
        builder.pop();

        // push is chained on the same line as comment(), which has the same effect as the split
        // form used for the other sections.
        builder.comment("One's own flight in the void, as this player flies.").push(FLIGHT);
        creativeLikeShips = builder.comment("Whether a flight of your own in the void - creative's, or a watcher's - steers as the void's",
                        "own flight does: forward is wherever you look, at a ship's pace. Off, it is the game's own creative",
                        "flight. Everyone the void itself gives flight to always steers so. Switched in play with its own key,",
                        "unbound as it ships - set it in Controls.")
                .define("creativeLikeShips", false);
        inertiaDampeners = builder.comment("Whether your flight in the void is damped: let go of the keys and you come to a stop. Off, nothing",
                        "slows you - you drift on at the speed you had, for as long as you like, and the keys push you a little",
                        "faster or slower each moment they are held. Switched in play with its own key.")
                .define("inertiaDampeners", true);
        // The default 40 ticks is two seconds from rest to top pace with one key held; the minimum
        // 10 is half a second.
        driftPushTicks = builder.comment("While you drift: how many ticks of one key held take you from rest to your top pace (20 ticks are",
                        "a second). Fewer is a harder push. 10 to 600.")
                .defineInRange("driftPushTicks", 40, 10, 600);
        // Stored in hundredths of a plain push, so 200 doubles it and 1000 makes it ten times as
        // hard.
        driftSprintPush = builder.comment("While you drift: how hard a sprint pushes, in hundredths of a plain push - 200 is twice as hard.",
                        "100 to 1000.")
                .defineInRange("driftSprintPush", 200, 100, 1000);
        driftTopPace = builder.comment("The fastest a drift carries you, in hundredths of the best pace your flight or your flying sword",
                        "carries you at: 100 is all of it, and a drift is never faster than the flight it came from.",
                        "10 to 100.")
                .defineInRange("driftTopPace", 100, 10, 100);
        driftReadout = builder.comment("Whether your speed is told over the foot of your screen while the inertia dampeners are off.")
                .define("driftReadout", true);
        builder.pop();

        builder.comment("Your bearings: in the void, a line each for where you are, the nearest world, the course you set and the",
                        "ship you keep - each with a needle that turns as you turn, straight up for dead ahead. On a world only",
                        "your ship's line is shown. They stand at the top of the screen, in the middle.")
                .push(BEARINGS);
        // The key is just "shown" because it sits under the bearings path, giving bearings.shown
        // in the file.
        bearingsShown = builder.comment("Whether your bearings are shown at all.").define("shown", true);
        bearingsPlace = builder.comment("Whether the first line tells your own place in the void as three figures: across, height and along.",
                        "Off, only the ways and the distances are told. A server that hides such figures from its players hides",
                        "this line whatever is set here.")
                .define("place", true);
        bearingsTop = builder.comment("How far below the screen's top your bearings stand, in the screen's own units. 0 to 2000.")
                .defineInRange("top", 30, 0, 2000);
        bearingsAcross = builder.comment("How far right of the screen's middle they stand; less than 0 moves them left. -1000 to 1000.")
                .defineInRange("across", 0, -1000, 1000);
        talismanLine = builder.comment("Holding a ship's control talisman in either hand shows, over your hotbar, the way to its ship: a needle",
                        "that turns as you turn, how far it is and how far above or below you, or the world it lies in. Off, the",
                        "talisman's tooltip still says where its ship was last seen.")
                .define("talismanLine", true);
        talismanLineRise = builder.comment("How far above the foot of the screen the talisman's line stands, in the screen's own units. 40 to 1000.")
                .defineInRange("talismanLineRise", 90, 40, 1000);
        builder.pop();

        // ShipEscortWindowSettings adds its own entries to the same builder between bearings and
        // hazards. The builder must be back at the top level afterwards, or hazards nests under
        // whatever it left open.
        ShipEscortWindowSettings.define(builder);

        // The section name is the literal "hazards", not one of the public name constants declared
        // above.
        builder.comment("The worlds' poisonous gases, as this player sees them.").push("hazards");
        gasHaze = builder.comment("Whether the regions of poisonous gas on the worlds are drawn as drifting coloured haze. Off, they",
                        "still harm whoever stands in them unsuited; only the haze is gone.")
                .define("gasHaze", true);
        gasHazeDensity = builder.comment("How many motes of haze each region nearby gets every half second. 0 draws none.")
                .defineInRange("gasHazeDensity", 20, 0, 200);
        gasHazeReach = builder.comment("How far off, in blocks, a region of gas is still drawn.")
                .defineInRange("gasHazeReach", 60, 20, 200);
        builder.pop();

        // The spec is assigned only after every handle is set. A non-null spec therefore implies
        // all handles exist, which is what lets ready() guard them.
        spec = builder.build();
        // Registration only hands the spec to Forge, and the file is loaded later. Until then
        // spec.isLoaded() is false and the getters keep returning defaults.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, spec);
    }

    // until the config is loaded, every getter answers with its default.
    private static boolean ready() {
        // Covers two states: spec null before register() runs, and spec built but its file not yet
        // read.
        return spec != null && spec.isLoaded();
    }

    public static boolean bearingsShown() {
        // The boolean pattern returns true whenever ready() is false, matching the defined
        // default. The catch also returns true if reading the value throws IllegalStateException
        // despite the check.
        try {
            return !ready() || bearingsShown.get();
        } catch (IllegalStateException notLoaded) { return true; }
    }

    public static boolean bearingsPlace() {
        try {
            return !ready() || bearingsPlace.get();
        } catch (IllegalStateException notLoaded) { return true; }
    }

    /**
     * The int pattern returns the stored value once loaded, and otherwise 30, the same default the
     * spec defines.
     */
    public static int bearingsTop() {
        try { return ready() ? bearingsTop.get() : 30; } catch (IllegalStateException notLoaded) { return 30; }
    }

    public static int bearingsAcross() {
        try { return ready() ? bearingsAcross.get() : 0; } catch (IllegalStateException notLoaded) { return 0; }
    }

    public static boolean gasHaze() {
        try {
            return !ready() || gasHaze.get();
        } catch (IllegalStateException notLoaded) { return true; }
    }

    public static int gasHazeDensity() {
        // The result is clamped to 0..200, the spec's own range, on both the loaded and fallback
        // paths. For example 250 becomes 200 and -5 becomes 0.
        int v; try { v = ready() ? gasHazeDensity.get() : 20; } catch (IllegalStateException notLoaded) { v = 20; }
        return Math.max(0, Math.min(200, v));
    }

    public static int gasHazeReach() {
        int v; try { v = ready() ? gasHazeReach.get() : 60; } catch (IllegalStateException notLoaded) { v = 60; }
        // Clamped to 20..200, so a stored 10 reads as 20 and 500 reads as 200. The fallback 60
        // passes through unchanged.
        return Math.max(20, Math.min(200, v));
    }

    public static boolean talismanLine() {
        try {
            return !ready() || talismanLine.get();
        } catch (IllegalStateException notLoaded) { return true; }
    }

    public static int talismanLineRise() {
        try { return ready() ? talismanLineRise.get() : 90; } catch (IllegalStateException notLoaded) { return 90; }
    }

    public static int altimeterTop() {
        // Unlike most getters, this one has no catch and no clamp. The stored value, including -1,
        // is returned as is.
        return ready() ? top.get() : 10;
    }

    public static int altimeterAcross() {
        // Also returned without a clamp or catch. The spec's range of -1000 to 1000 is the only
        // bound.
        return ready() ? across.get() : 0;
    }

    public static int shipHum() {
        // The returned value is in hundredths of the sound's volume, from 0 to 100, so callers
        // scale by v / 100.0. For example the default 30 gives 0.3.
        try { return ready() ? hum.get() : 30; } catch (IllegalStateException notLoaded) { return 30; }
    }

    public static int throttleStep() {
        // Hundredths of the ship's best pace per key press. The default 10 means ten presses take
        // the set speed from 0 to full.
        try { return ready() ? throttleStep.get() : 10; } catch (IllegalStateException notLoaded) { return 10; }
    }

    public static int throttleRampSeconds() {
        try { return ready() ? throttleRampSeconds.get() : 10; } catch (IllegalStateException notLoaded) { return 10; }
    }

    public static boolean seatThirdPerson() {
        try { return !ready() || seatThirdPerson.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    public static boolean deckView() {
        try { return !ready() || deckView.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    public static int standRightTicks() {
        int v; try { v = ready() ? standRightTicks.get() : 20; } catch (IllegalStateException notLoaded) { v = 20; }
        // Clamped to 0..100. A stored 150 reads as 100 (five seconds), and 0 means stand right at
        // once.
        return Math.max(0, Math.min(100, v));
    }

    public static boolean zoomOnFoot() {
        try { return !ready() || zoomOnFoot.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    public static boolean airFilmShown() {
        try { return !ready() || airFilmShown.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    public static boolean shieldRunes() {
        try { return !ready() || shieldRunes.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    public static boolean shieldRipples() {
        try { return !ready() || shieldRipples.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    public static boolean strikeMark() {
        try { return !ready() || strikeMark.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    public static boolean keelReadout() {
        try { return !ready() || keelReadout.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    public static int keelReadoutReach() {
        int v; try { v = ready() ? keelReadoutReach.get() : 100; } catch (IllegalStateException notLoaded) { v = 100; }
        // Both the stored value and the fallback 100 go through ShipKeelGuide.reach, and whatever
        // that returns is the result.
        return ShipKeelGuide.reach(v);
    }

    public static boolean creativeFlightLikeShips() {
        // Uses `ready() &&` rather than `!ready() ||`, so before loading, or on the exception,
        // this reads false, matching its defined default.
        try { return ready() && creativeLikeShips.get(); } catch (IllegalStateException notLoaded) { return false; }
    }

    /** sets the setting and saves it; does nothing before the config is loaded. */
    public static void setCreativeFlightLikeShips(boolean on) {
        // Before loading, the call is dropped. A key press that toggles the setting at that moment
        // changes nothing and is not remembered.
        if (!ready()) return;
        // set() changes the in-memory value that the getter reads. save() then writes it to the
        // config file so it persists.
        creativeLikeShips.set(on);
        creativeLikeShips.save();
    }

    public static boolean inertiaDampeners() {
        // Falls back to true, so flight stays damped until the config says otherwise.
        try { return !ready() || inertiaDampeners.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    /** sets the setting and saves it; does nothing before the config is loaded. */
    public static void setInertiaDampeners(boolean on) {
        if (!ready()) return;
        // As with the creative flight toggle, the value is written first and then saved. Calling
        // set() without save() would leave the file holding the old value.
        inertiaDampeners.set(on);
        inertiaDampeners.save();
    }

    public static int driftPushTicks() {
        try { return ready() ? driftPushTicks.get() : 40; } catch (IllegalStateException notLoaded) { return 40; }
    }

    public static int driftSprintPush() {
        try { return ready() ? driftSprintPush.get() : 200; } catch (IllegalStateException notLoaded) { return 200; }
    }

    public static int driftTopPace() {
        // No clamp here, so the spec's range of 10..100 is the only bound. Callers take it as
        // hundredths of the flight's best pace, where 50 means half of it.
        try { return ready() ? driftTopPace.get() : 100; } catch (IllegalStateException notLoaded) { return 100; }
    }

    public static boolean driftReadout() {
        // Falls back to true. The readout itself is only meant to show while the dampeners are
        // off.
        try { return !ready() || driftReadout.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    public static int altimeterSize() {
        // Hundredths of the altimeter's own size, unclamped here. 100 draws it at natural size and
        // 150 at one and a half times.
        return ready() ? size.get() : 100;
    }
}
