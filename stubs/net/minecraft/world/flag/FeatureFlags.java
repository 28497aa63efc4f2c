// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.flag;

import java.util.Set;

/** The vanilla feature flag sets. */
public final class FeatureFlags {
    public static final FeatureFlagSet f_244332_ = new FeatureFlagSet(Set.of("vanilla"));
    public static final FeatureFlagSet f_244377_ = f_244332_;

    private FeatureFlags() {}
}
