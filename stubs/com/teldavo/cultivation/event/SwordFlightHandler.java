// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.event;

import com.teldavo.cultivation.cultivation.CultivationData;

import net.minecraft.server.level.ServerPlayer;

/** Flight on a sword (or another vessel): started by the player, ended on request. */
public final class SwordFlightHandler {
    private SwordFlightHandler() {
    }

    public static boolean isActive(CultivationData data) {
        return data != null && data.isSwordFlying();
    }

    public static void start(ServerPlayer player, CultivationData data) {
        data.setSwordFlying(true);
    }

    /** Ends the flight if there is one; the player then falls as anyone does. */
    public static void stopIfActive(ServerPlayer player, CultivationData data) {
        if (isActive(data)) {
            data.setSwordFlying(false);
            CapabilityEvents.syncToClient(player);
        }
    }
}
