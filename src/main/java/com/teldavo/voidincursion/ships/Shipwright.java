/*
 * Registers the shipwright's bench block and the item that places it, the bench's menu type, and
 * the shipwright recipe type and serializer. Each entry is handed to a VoidRegistries register as
 * a supplier, so nothing is built while this class loads. The supplier runs only when that
 * registry is filled.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.VoidRegistries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.RegistryObject;

/**
 * The shipwright's bench: the block, the item that places it, its menu, and the shipwright recipe
 * type and serializer.
 */
public final class Shipwright {

    private Shipwright() {}

    /**
     * The body is empty on purpose: calling it initializes the class, which runs every static
     * register call below and queues its entry.
     */
    public static void init() {
        // Touching the class is what loads and registers it.
    }

    /** The bench's registry name. */
    public static final String NAME = "shipwrights_bench";

    private static final float HARDNESS = 2.5f;

    /**
     * The block's properties are fixed here once, with HARDNESS.
     */
    public static final RegistryObject<Block> BENCH = VoidRegistries.BLOCKS.register(
            NAME,
            () -> new ShipwrightBenchBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283825_)
                            .m_60978_(HARDNESS)
                            .m_60918_(SoundType.f_56736_)));

    /**
     * BENCH.get() sits inside the supplier, so it resolves only once the block registry holds the
     * bench; calling it while the class loads would fail.
     */
    public static final RegistryObject<Item> BENCH_ITEM = VoidRegistries.ITEMS.register(
            NAME,
            () -> new BlockItem(BENCH.get(), new Item.Properties()));

    public static final RegistryObject<MenuType<ShipwrightMenu>> MENU = VoidRegistries.MENU_TYPES.register(
            NAME,
            () -> new MenuType<>(ShipwrightMenu::new, FeatureFlags.f_244332_));

    /**
     * The shipwright recipe type.
     */
    public static final RegistryObject<RecipeType<ShipwrightRecipe>> TYPE = VoidRegistries.RECIPE_TYPES.register(
            "shipwright",
            () -> RecipeType.simple(new ResourceLocation("teldavo_void_incursion", "shipwright")));

    /**
     * It shares the id "shipwright" with TYPE without clashing, since each lives in its own
     * registry.
     */
    public static final RegistryObject<RecipeSerializer<ShipwrightRecipe>> SERIALIZER = VoidRegistries.RECIPE_SERIALIZERS.register(
            "shipwright",
            ShipwrightRecipe.Serializer::new);
}
