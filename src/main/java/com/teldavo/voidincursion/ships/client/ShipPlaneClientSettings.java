package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.config.VoidIncursionClientConfig;

/**
 * Client settings for the ships' plane.
 */
final class ShipPlaneClientSettings {
    private ShipPlaneClientSettings() {}

    /** How many ticks a being takes to be eased upright after leaving a turned deck. */
    static int ticks() {
        // Read on every call rather than kept here. standingRight asks for it on each drawing.
        return VoidIncursionClientConfig.standRightTicks();
    }
}
