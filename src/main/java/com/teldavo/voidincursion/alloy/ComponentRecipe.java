package com.teldavo.voidincursion.alloy;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/**
 * A vanilla shaped recipe that also passes the steeped alloy in the grid
 * onto the output's tag. It matches only when the grid holds exactly one
 * such alloy.
 */
public final class ComponentRecipe extends ShapedRecipe {

    public ComponentRecipe(ShapedRecipe base) {
        // Every field of the parsed shaped recipe is copied, so pattern, ingredients and result
        // behave as the base recipe.
        super(base.m_6423_(), base.m_6076_(), base.m_245232_(),
            base.m_44220_(), base.m_44221_(), base.m_7527_(),
            base.m_8043_(RegistryAccess.f_243945_), base.m_271738_());
    }

    /** The alloy the grid is made of, or null when there is none, more than
     *  one, or it is not steeped. */
    static String alloyIn(CraftingContainer grid) {
        // Only alloy-kind codex items count; other stacks are ignored. The same entry in several
        // slots counts once, but two different entries give null.
        String found = null;
        for (int i = 0; i < grid.m_6643_(); i++) {
            ItemStack stack = grid.m_8020_(i);
            if (!(stack.m_41720_() instanceof CodexItem codex) || codex.kind() != CodexItem.Kind.ALLOY) continue;

            if (found == null) found = codex.entry();
            else if (!found.equals(codex.entry())) return null;
        }
        // Only steeped alloys are carried
        var alloy = found == null ? null : AlloyCodex.get().alloys.get(found);
        return alloy == null || !alloy.steeped() ? null : found;
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        // Both the shaped pattern and a single steeped alloy are required; either one failing
        // means no match.
        return super.m_5818_(grid, level) && alloyIn(grid) != null;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) {
        ItemStack out = super.m_5874_(grid, access);
        String alloy = alloyIn(grid);
        // An empty result is returned untagged. Otherwise the alloy id goes onto the output's tag.
        if (alloy != null && !out.m_41619_()) out.m_41784_().m_128359_(ComponentItem.ALLOY, alloy);
        return out;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return AlloyContent.COMPONENT_SERIALIZER.get();
    }

    public static final class Serializer implements RecipeSerializer<ComponentRecipe> {

        @Override
        public ComponentRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // The vanilla shaped serializer's result is cast to ShapedRecipe, so it must produce
            // one.
            return new ComponentRecipe((ShapedRecipe) RecipeSerializer.f_44076_.m_6729_(id, json));
        }

        @Override
        public ComponentRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            return new ComponentRecipe((ShapedRecipe) RecipeSerializer.f_44076_.m_8005_(id, buf));
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ComponentRecipe recipe) {
            // Written as the plain shaped recipe; the alloy is read from the grid
            RecipeSerializer.f_44076_.m_6178_(buf, recipe);
        }
    }
}
