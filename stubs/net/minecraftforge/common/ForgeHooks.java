// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

/** Forge's hooks into the game; here the fuel table. */
public final class ForgeHooks {
    private ForgeHooks() {
    }

    private static final Map<Item, Integer> FUEL = new ConcurrentHashMap<>();

    /** Sets how many ticks an item burns in a furnace (the launcher fills the game's fuels). */
    public static void setBurnTime(Item item, int ticks) {
        if (ticks > 0) {
            FUEL.put(item, ticks);
        } else {
            FUEL.remove(item);
        }
    }

    /** How long one of the stack's item burns; 0 for an empty stack or an item that is no fuel. */
    public static int getBurnTime(ItemStack stack, RecipeType<?> recipeType) {
        if (stack == null || stack.m_41619_()) {
            return 0;
        }
        // The recipeType is ignored and no fuel event is fired in this stub, unlike Forge, where
        // the item and that event may change the time.
        return FUEL.getOrDefault(stack.m_41720_(), 0);
    }
}
