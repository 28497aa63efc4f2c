// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/** The side this run is. The launcher sets {@link #dist} before the mod is constructed. */
public final class FMLEnvironment {
    private FMLEnvironment() {
    }

    /**
     * This is settable here; in Forge it is final and set by the loader.
     */
    public static Dist dist = Dist.DEDICATED_SERVER;

    public static boolean production = false;
}
