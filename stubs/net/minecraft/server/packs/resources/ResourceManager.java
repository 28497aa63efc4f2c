// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/** Looks up files across the loaded packs. */
public interface ResourceManager {
    /** The file, if some pack has it. */
    Optional<InputStream> open(ResourceLocation location) throws IOException;

    /** getNamespaces */
    Set<String> m_7187_();

    /** An empty manager. */
    ResourceManager EMPTY = new ResourceManager() {
        // A missing file gives an empty result here; Minecraft's open throws FileNotFoundException
        // instead.
        @Override public Optional<InputStream> open(ResourceLocation location) { return Optional.empty(); }
        @Override public Set<String> m_7187_() { return Set.of(); }
    };
}
