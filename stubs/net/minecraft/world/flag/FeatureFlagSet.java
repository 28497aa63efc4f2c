// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.flag;

import java.util.Set;

/** A set of enabled feature flags, by name. */
public final class FeatureFlagSet {
    private final Set<String> flags;

    /**
     * Minecraft's sets are flag bitmasks, not name strings.
     */
    public FeatureFlagSet(Set<String> flags) {
        this.flags = Set.copyOf(flags);
    }

    public boolean contains(String flag) { return flags.contains(flag); }

    @Override
    public String toString() { return flags.toString(); }
}
