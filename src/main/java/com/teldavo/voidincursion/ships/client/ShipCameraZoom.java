package com.teldavo.voidincursion.ships.client;

/**
 * How far the camera stands back: aboard a ship, and on foot, each as a factor of the plain
 * distance, 1 while the wheel has not changed it.
 */
public final class ShipCameraZoom {

    private ShipCameraZoom() {}

    private static double factor = 1.0;
    private static double footFactor = 1.0;

    /** The factor on the ship camera's distance. */
    public static double factor() {
        return factor;
    }

    /** The factor on the on-foot camera's distance. */
    public static double footFactor() {
        return footFactor;
    }
}
