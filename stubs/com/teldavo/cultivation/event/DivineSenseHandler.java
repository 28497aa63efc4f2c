// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Divine Sense: while a cultivator holds it, it pulses; each pulse is one scan. */
public final class DivineSenseHandler {
    private DivineSenseHandler() {
    }

    private static final Map<UUID, Integer> PULSES = new ConcurrentHashMap<>();

    /** One pulse of the caster's Divine Sense. */
    public static void singleScan(ServerPlayer caster) {
        PULSES.merge(caster.m_20148_(), 1, Integer::sum);
    }

    /** How many pulses the player has sent. */
    public static int pulses(UUID player) {
        return PULSES.getOrDefault(player, 0);
    }
}
