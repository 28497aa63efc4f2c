// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.cultivation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;

/** Each player's cultivation data, kept per player (by UUID, so it outlives a respawn). */
public final class CultivationCapability {
    private CultivationCapability() {
    }

    private static final Map<UUID, CultivationData> DATA = new ConcurrentHashMap<>();

    /** The player's data (made, as a mortal's, on first ask); empty for no player. */
    public static LazyOptional<CultivationData> get(Player player) {
        if (player == null) {
            return LazyOptional.empty();
        }
        CultivationData data = DATA.computeIfAbsent(player.m_20148_(), id -> new CultivationData());
        return LazyOptional.of(() -> data);
    }

    /** Forgets every player's data (a new world). */
    public static void clear() {
        DATA.clear();
    }
}
