// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A recipe over a container. */
public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level);

    ItemStack m_5874_(C container, RegistryAccess access);

    boolean m_8004_(int width, int height);

    ItemStack m_8043_(RegistryAccess access);

    ResourceLocation m_6423_();

    RecipeSerializer<?> m_7707_();

    RecipeType<?> m_6671_();

    default NonNullList<ItemStack> m_7457_(C container) {
        NonNullList<ItemStack> out = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < out.size(); i++) {
            ItemStack s = container.m_8020_(i);
            if (s.hasCraftingRemainingItem()) out.set(i, s.getCraftingRemainingItem());
        }
        return out;
    }

    default NonNullList<Ingredient> m_7527_() { return NonNullList.m_122779_(); }

    default boolean m_5598_() { return false; }

    default boolean m_271738_() { return true; }

    default String m_6076_() { return ""; }

    /**
     * An empty stack in this stub, while Minecraft's default toast icon is a crafting table.
     */
    default ItemStack m_8042_() { return ItemStack.f_41583_; }

    default boolean m_142505_() {
        NonNullList<Ingredient> all = m_7527_();
        if (all.isEmpty()) return true;
        for (Ingredient i : all) if (!i.m_43947_() && i.m_43908_().length == 0) return true;
        return false;
    }
}
