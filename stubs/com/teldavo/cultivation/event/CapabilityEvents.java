// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.teldavo.cultivation.cultivation.CultivationCapability;
import com.teldavo.cultivation.cultivation.CultivationData;

import net.minecraft.server.level.ServerPlayer;

/**
 * Sends a player's cultivation to their client. The client here is the same process, so syncing keeps
 * the qi the client last heard of (for a HUD) per player.
 */
public final class CapabilityEvents {
    private CapabilityEvents() {
    }

    /** What each player's client last heard: {current qi, max qi, realm rank}. */
    private static final Map<UUID, long[]> SYNCED = new ConcurrentHashMap<>();

    public static void syncToClient(ServerPlayer player) {
        CultivationData data = CultivationCapability.get(player).orElse(null);
        if (data == null) {
            return;
        }
        SYNCED.put(player.m_20148_(), new long[]{data.getCurrentQi(), data.getMaxQi(), data.getRealm().majorRank()});
    }

    /** What the player's client last heard ({current qi, max qi, realm rank}), or null. */
    public static long[] lastSynced(UUID player) {
        long[] s = SYNCED.get(player);
        return s == null ? null : s.clone();
    }
}
