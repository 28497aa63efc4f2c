// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.damagesource.DamageSource;

/** Tells which damage came from a fire technique: the technique marks its damage source when it strikes. */
public final class SpellDamageSourceHelper {
    private SpellDamageSourceHelper() {
    }

    private static final Map<DamageSource, Boolean> FIRE = Collections.synchronizedMap(new WeakHashMap<>());

    /** Marks a damage source as a fire technique's. */
    public static DamageSource markFireSpell(DamageSource source) {
        FIRE.put(source, Boolean.TRUE);
        return source;
    }

    public static boolean isFireSpell(DamageSource source) {
        return source != null && FIRE.containsKey(source);
    }
}
