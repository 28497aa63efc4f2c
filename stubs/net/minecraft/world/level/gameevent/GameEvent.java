// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.gameevent;

/** A vibration-causing event (nothing listens here). */
public class GameEvent {
    public static final GameEvent f_157810_ = new GameEvent("block_place", 16);
    public static final GameEvent BLOCK_PLACE = f_157810_;
    public static final GameEvent f_157794_ = new GameEvent("block_destroy", 16);
    public static final GameEvent f_157806_ = new GameEvent("entity_place", 16);

    private final String name;
    private final int radius;

    public GameEvent(String name, int radius) { this.name = name; this.radius = radius; }

    public String m_157821_() { return name; }
    public int m_157827_() { return radius; }
    @Override public String toString() { return "GameEvent{" + name + "}"; }
}
