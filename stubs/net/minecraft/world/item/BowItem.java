// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item;

/** The bow. */
public class BowItem extends Item {
    /**
     * Unlike vanilla, this bow cannot shoot.
     */
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    /** The draw power (0..1) after holding the bow for the given ticks. */
    public static float m_40661_(int ticks) {
        float f = ticks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }
}
