// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.io.IOException;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/** The files of one pack. */
public interface PackResources extends AutoCloseable {
    /** getResource: the file, or null when the pack has none there. */
    InputStream getResource(PackType type, ResourceLocation location) throws IOException;

    /** getNamespaces */
    Set<String> m_5698_(PackType type);

    /** packId */
    String m_5542_();

    /**
     * Does nothing by default, where the game's interface leaves close abstract.
     */
    @Override default void close() {}
}
