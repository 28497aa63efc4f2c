// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Textures by location; register keeps them (load reads nothing). */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /** register */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = textures.put(location, texture);
        if (old != null && old != texture) {
            old.m_117964_();
        }
    }

    public void register(ResourceLocation location, AbstractTexture texture) {
        m_118495_(location, texture);
    }

    /** getTexture, or null */
    public AbstractTexture m_118506_(ResourceLocation location) {
        // An unknown location gives null in this stub, whereas Minecraft's getTexture loads and
        // registers a simple texture for it.
        return textures.get(location);
    }

    public AbstractTexture getTexture(ResourceLocation location) {
        return m_118506_(location);
    }

    /** release */
    public void m_118513_(ResourceLocation location) {
        AbstractTexture t = textures.remove(location);
        if (t != null) {
            t.m_117964_();
        }
    }
}
