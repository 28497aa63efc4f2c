package com.teldavo.voidincursion.world.trees;

import com.teldavo.voidincursion.VoidRegistries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The kinds of fruit the world's own trees grow, and their leaves.
 */
public final class FruitTrees {
    private FruitTrees() {
    }

    /** The tag a picked fruit carries its years under. */
    public static final String YEARS_TAG = "CultivationYears";

    /**
     * One kind of fruit the trees grow.
     *
     * @param leaves          the block id of this fruit's own leaves
     * @param fruit           the id of the fruit item
     * @param ripenPerMille   chance per mille, per random tick, that a ripening leaf ages one step
     * @param bearingPerMille per mille of a crown's leaves that bear this fruit
     * @param years           the years stamped on a picked fruit; 0 stamps nothing
     */
    public record Fruit(String leaves, String fruit, int ripenPerMille, int bearingPerMille,
                        int years) {
    }

    /**
     * CULTIVATION ripens on 50 in 1000 ticks, bears on 30 of every 1000 crown leaves, and stamps
     * 10 years. The other two fruits stamp nothing.
     */
    public static final Fruit CULTIVATION = new Fruit("cultivation_fruit_leaves",
            "teldavo_cultivation:cultivation_fruit", 50, 30, 10);

    public static final Fruit DAO_FOUNDATION = new Fruit("dao_fruit_leaves",
            "teldavo_cultivation:dao_foundation_fruit", 20, 10, 0);

    public static final Fruit CREATION = new Fruit("creation_fruit_leaves",
            "teldavo_cultivation:ningzhen_creation_fruit", 10, 10, 0);

    /**
     * Each block is registered under its Fruit's leaves string, the same string leavesId builds
     * its id from.
     */
    public static final RegistryObject<Block> CULTIVATION_FRUIT_LEAVES = VoidRegistries.BLOCKS
            .register("cultivation_fruit_leaves", () -> new FruitLeavesBlock(CULTIVATION));
    public static final RegistryObject<Item> CULTIVATION_FRUIT_LEAVES_ITEM = VoidRegistries.ITEMS
            .register("cultivation_fruit_leaves",
                    () -> new BlockItem(CULTIVATION_FRUIT_LEAVES.get(), new Item.Properties()));

    public static final RegistryObject<Block> DAO_FRUIT_LEAVES = VoidRegistries.BLOCKS
            .register("dao_fruit_leaves", () -> new FruitLeavesBlock(DAO_FOUNDATION));
    public static final RegistryObject<Item> DAO_FRUIT_LEAVES_ITEM = VoidRegistries.ITEMS
            .register("dao_fruit_leaves", () -> new BlockItem(DAO_FRUIT_LEAVES.get(), new Item.Properties()));

    public static final RegistryObject<Block> CREATION_FRUIT_LEAVES = VoidRegistries.BLOCKS
            .register("creation_fruit_leaves", () -> new FruitLeavesBlock(CREATION));
    public static final RegistryObject<Item> CREATION_FRUIT_LEAVES_ITEM = VoidRegistries.ITEMS
            .register("creation_fruit_leaves", () -> new BlockItem(CREATION_FRUIT_LEAVES.get(), new Item.Properties()));

    /**
     * FRUITS and LEAVES keep the same order: cultivation, dao, creation.
     */
    private static final List<Fruit> FRUITS = List.of(CULTIVATION, DAO_FOUNDATION, CREATION);
    private static final List<RegistryObject<Block>> LEAVES = new ArrayList<>(List.of(
            CULTIVATION_FRUIT_LEAVES, DAO_FRUIT_LEAVES, CREATION_FRUIT_LEAVES));

    public static List<Fruit> fruits() {
        return FRUITS;
    }

    public static List<RegistryObject<Block>> all() {
        // Callers get a read-only view, so LEAVES can only be changed here.
        return Collections.unmodifiableList(LEAVES);
    }

    /**
     * One fruit item, stamped with the fruit's years when it has any; empty when the item is
     * not registered.
     */
    public static ItemStack pick(Fruit fruit) {
        ResourceLocation id = ResourceLocation.m_135820_(fruit.fruit());
        // A fruit id that does not parse gives an empty stack instead of failing.
        if (id == null) {
            return ItemStack.f_41583_;
        }
        Item item = ForgeRegistries.ITEMS.getValue(id);
        // An id with no item comes back as null or as the Items default. Both count as not
        // registered.
        if (item == null || item == Items.f_41852_) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = new ItemStack(item);
        // With years of 0 or below, the stack carries no tag at all.
        if (fruit.years() > 0) {
            stack.m_41784_().m_128356_(YEARS_TAG, fruit.years());
        }
        return stack;
    }

    public static ResourceLocation leavesId(Fruit fruit) {
        // For example, CULTIVATION gives teldavo_void_incursion:cultivation_fruit_leaves.
        return new ResourceLocation("teldavo_void_incursion", fruit.leaves());
    }
}
