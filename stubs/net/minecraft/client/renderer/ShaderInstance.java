// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer;

/** A shader, by name only. */
public class ShaderInstance {
    private final String name;

    /**
     * Only a name is taken and nothing is loaded, unlike the game's constructor, which compiles
     * the shader program.
     */
    public ShaderInstance(String name) {
        this.name = name;
    }

    public String m_173365_() {
        return name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
