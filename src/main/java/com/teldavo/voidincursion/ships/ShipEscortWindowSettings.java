/*
 * Defines the client's escort_formation config section for the formation window and reads each
 * setting back within its range. The caller passes the client config's builder to define, which
 * opens the section, registers seven whole-number settings and closes the section again. Each
 * getter goes through read, which gives the shipped constant until the client spec exists and is
 * loaded, and after that the stored value held between the same least and most the spec declares.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.config.VoidIncursionClientConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/** How this player's formation window draws and works its map. */
public final class ShipEscortWindowSettings {
    private ShipEscortWindowSettings() {}

    public static final String SECTION = "escort_formation";

    /**
     * Each setting has a shipped value, a least and a most, and each is used three times: by
     * defineInRange, in the comment's range text and by read's clamp. Changing one constant moves
     * all three together.
     */
    public static final int ZOOM_STEP = 120, ZOOM_STEP_LEAST = 110, ZOOM_STEP_MOST = 300;
    public static final int CLOSEST = 20, CLOSEST_LEAST = 10, CLOSEST_MOST = 100;
    public static final int FARTHEST = 50, FARTHEST_LEAST = 10, FARTHEST_MOST = 100;
    public static final int DRAG = 10, DRAG_LEAST = 0, DRAG_MOST = 100;
    public static final int PICK = 10, PICK_LEAST = 10, PICK_MOST = 100;
    public static final int COUNT_STEP = 10, COUNT_STEP_LEAST = 10, COUNT_STEP_MOST = 100;
    public static final int ANSWER_TICKS = 20, ANSWER_LEAST = 10, ANSWER_MOST = 200;

    private static ForgeConfigSpec.IntValue zoomStep;
    private static ForgeConfigSpec.IntValue closest;
    private static ForgeConfigSpec.IntValue farthest;
    private static ForgeConfigSpec.IntValue drag;
    private static ForgeConfigSpec.IntValue pick;
    private static ForgeConfigSpec.IntValue countStep;
    private static ForgeConfigSpec.IntValue answer;

    public static void define(ForgeConfigSpec.Builder b) {
        b.comment("The escort formation's window: its map of the eight points round a ship, as this player draws and works it.")
                .push(SECTION);
        // In hundredths, so 120 multiplies the scale by 1.2 each turn of the wheel.
        zoomStep = b.comment("Hundredths each turn of the wheel draws the map closer or farther by: 120 draws it a fifth closer a",
                        "turn. Higher zooms faster. " + ZOOM_STEP_LEAST + " to " + ZOOM_STEP_MOST + ".")
                .defineInRange("zoomStep", ZOOM_STEP, ZOOM_STEP_LEAST, ZOOM_STEP_MOST);
        closest = b.comment("The most pixels a block is drawn across when the map is drawn as close as it goes. Higher lets it",
                        "draw closer. " + CLOSEST_LEAST + " to " + CLOSEST_MOST + ".")
                .defineInRange("closestPixels", CLOSEST, CLOSEST_LEAST, CLOSEST_MOST);
        farthest = b.comment("Hundredths of the whole formation's view the map may be drawn out to: 50 lets the whole formation",
                        "shrink to half the map. Lower lets it be drawn farther out. " + FARTHEST_LEAST + " to " + FARTHEST_MOST + ".")
                .defineInRange("farthestShare", FARTHEST, FARTHEST_LEAST, FARTHEST_MOST);
        // The least here is 0, unlike the other ranges, so a press that moves at all can drag the
        // map.
        drag = b.comment("Pixels a press on the map must move before it moves the map instead of setting a place. Raise it if",
                        "clicks move the map; 0 makes every press that moves a drag. " + DRAG_LEAST + " to " + DRAG_MOST + ".")
                .defineInRange("dragPixels", DRAG, DRAG_LEAST, DRAG_MOST);
        pick = b.comment("Pixels from a place's dot a click still finds that place. " + PICK_LEAST + " to " + PICK_MOST + ".")
                .defineInRange("pickPixels", PICK, PICK_LEAST, PICK_MOST);
        countStep = b.comment("Places a press of the count's buttons under the shapes adds or takes away; with Shift held, one.",
                        COUNT_STEP_LEAST + " to " + COUNT_STEP_MOST + ".")
                .defineInRange("countStep", COUNT_STEP, COUNT_STEP_LEAST, COUNT_STEP_MOST);
        answer = b.comment("Ticks a change made on the map waits for the server's answer before the window shows the formation",
                        "the server holds. Raise it on a slow connection if changes seem to undo themselves. "
                                + ANSWER_LEAST + " to " + ANSWER_MOST + ".")
                .defineInRange("answerTicks", ANSWER_TICKS, ANSWER_LEAST, ANSWER_MOST);
        // Closes the section pushed above, so settings defined after this are not filed under
        // escort_formation.
        b.pop();
    }

    public static int zoomStep() {
        return read(zoomStep, ZOOM_STEP, ZOOM_STEP_LEAST, ZOOM_STEP_MOST);
    }

    public static int closestPixels() {
        return read(closest, CLOSEST, CLOSEST_LEAST, CLOSEST_MOST);
    }

    public static int farthestShare() {
        return read(farthest, FARTHEST, FARTHEST_LEAST, FARTHEST_MOST);
    }

    public static int dragPixels() {
        return read(drag, DRAG, DRAG_LEAST, DRAG_MOST);
    }

    public static int pickPixels() {
        return read(pick, PICK, PICK_LEAST, PICK_MOST);
    }

    public static int countStep() {
        return read(countStep, COUNT_STEP, COUNT_STEP_LEAST, COUNT_STEP_MOST);
    }

    public static int answerTicks() {
        return read(answer, ANSWER_TICKS, ANSWER_LEAST, ANSWER_MOST);
    }

    /**
     * Checks that the client spec is present and loaded before calling get, and still catches
     * IllegalStateException. The clamp catches a file edited by hand past its range: a zoomStep of
     * 500 reads as 300.
     */
    private static int read(ForgeConfigSpec.IntValue value, int shipped, int least, int most) {
        ForgeConfigSpec spec = VoidIncursionClientConfig.spec();
        if (value == null || spec == null || !spec.isLoaded()) return shipped;
        try {
            return Math.max(least, Math.min(most, value.get()));
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }
}
