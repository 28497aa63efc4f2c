// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.cultivation.yuling;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/** Pacts between a player and a spirit beast: which player a beast is bound to. */
public final class BeastPacts {
    private BeastPacts() {
    }

    private static final Map<LivingEntity, UUID> OWNERS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Binds the beast to the player (null unbinds). */
    public static void bind(LivingEntity beast, UUID owner) {
        if (owner == null) {
            OWNERS.remove(beast);
        } else {
            OWNERS.put(beast, owner);
        }
    }

    /** The player the beast is bound to, or null when it has no pact. */
    public static UUID existingOwner(LivingEntity beast) {
        return beast == null ? null : OWNERS.get(beast);
    }
}
