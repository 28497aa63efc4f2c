// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

/** The stat types Void Incursion awards. */
public final class Stats {
    private Stats() {}

    /** ITEM_USED */
    public static final StatType<Item> f_12982_ = new StatType<>("minecraft:used");
    public static final StatType<Item> ITEM_USED = f_12982_;
}
