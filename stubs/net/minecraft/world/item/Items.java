// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod names: plain items, entered in the item registry under their vanilla ids. */
public final class Items {
    private static final Map<Item, ResourceLocation> IDS = new HashMap<>();
    private static final Map<ResourceLocation, Item> BY_ID = new HashMap<>();

    /**
     * Air, ice and the firework rocket are plain items here, whereas Minecraft makes air an
     * AirItem, ice a BlockItem of the ice block, and the rocket a FireworkRocketItem.
     */
    public static final Item f_41852_ = vanilla("air", new Item(new Item.Properties()));
    public static final Item AIR = f_41852_;
    public static final Item f_41980_ = vanilla("ice", new Item(new Item.Properties()));
    public static final Item f_42749_ = vanilla("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42688_ = vanilla("firework_rocket", new Item(new Item.Properties()));
    public static final Item f_42383_ = vanilla("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
    public static final Item IRON_SWORD = f_42383_;
    public static final Item f_42413_ = vanilla("coal", new Item(new Item.Properties()));
    public static final Item f_151052_ = vanilla("copper_ingot", new Item(new Item.Properties()));
    public static final Item f_42594_ = vanilla("stone", new BlockItem(net.minecraft.world.level.block.Blocks.f_50069_, new Item.Properties()));
    public static final Item STONE = f_42594_;
    public static final Item SEA_LANTERN = vanilla("sea_lantern", new BlockItem(net.minecraft.world.level.block.Blocks.f_50386_, new Item.Properties()));

    static {
        for (Map.Entry<ResourceLocation, Item> e : BY_ID.entrySet()) {
            if (!ForgeRegistries.ITEMS.containsKey(e.getKey())) ForgeRegistries.ITEMS.register(e.getKey(), e.getValue());
        }
    }

    private Items() {}

    private static Item vanilla(String name, Item item) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        IDS.put(item, id);
        BY_ID.put(id, item);
        return item;
    }

    @Nullable static ResourceLocation idOf(Item item) { return IDS.get(item); }

    @Nullable static Item byId(ResourceLocation id) { return BY_ID.get(id); }
}
