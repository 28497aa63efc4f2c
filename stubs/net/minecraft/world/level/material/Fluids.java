// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.material;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The vanilla fluids. */
public final class Fluids {
    private static final Map<String, Fluid> ALL = new LinkedHashMap<>();

    public static final Fluid f_76191_ = add("minecraft:empty", new Fluid(false, true));
    public static final Fluid EMPTY = f_76191_;
    public static final Fluid f_76193_ = add("minecraft:water", new Fluid(true, false));
    public static final Fluid WATER = f_76193_;
    public static final Fluid f_76192_ = add("minecraft:flowing_water", new Fluid(false, false).sameAs(f_76193_));
    public static final Fluid FLOWING_WATER = f_76192_;
    public static final Fluid f_76195_ = add("minecraft:lava", new Fluid(true, false));
    public static final Fluid LAVA = f_76195_;
    public static final Fluid f_76194_ = add("minecraft:flowing_lava", new Fluid(false, false).sameAs(f_76195_));
    public static final Fluid FLOWING_LAVA = f_76194_;

    private Fluids() {}

    private static Fluid add(String id, Fluid f) { ALL.put(id, f); return f; }

    /** Every vanilla fluid by id ("minecraft:water"), for the host's fluid registry. */
    public static Map<String, Fluid> all() { return Collections.unmodifiableMap(ALL); }
}
