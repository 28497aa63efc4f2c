// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.storage;

/** A path inside the world folder. */
public class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource(".");
    public static final LevelResource ROOT = f_78182_;
    public static final LevelResource f_78180_ = new LevelResource("data");

    private final String id;

    /**
     * This constructor is public here, unlike in Minecraft, where it is private.
     */
    public LevelResource(String id) { this.id = id; }

    public String m_78187_() { return id; }
    public String getId() { return id; }
    @Override public String toString() { return "/" + id; }
}
