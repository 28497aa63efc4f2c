// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item;

/** A vanilla throwable/weapon item; the mod only tells it apart by its class. */
public class EnderpearlItem extends Item {
    /**
     * Unlike vanilla, it throws no pearl.
     */
    public EnderpearlItem(Item.Properties properties) {
        super(properties);
    }
}
