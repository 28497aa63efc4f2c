/*
 * Makes a shaped recipe that also stamps the crafted stack with its make. Crafting runs the
 * ordinary shaped logic first, then ModuleMake.record reads the same grid to attach the record.
 * The serializer hands all JSON and network work to the shaped-recipe serializer and wraps what
 * comes back.
 */
package com.teldavo.voidincursion.ships;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.jetbrains.annotations.Nullable;

/** A grid that remembers. Behaviour is the vanilla shaped recipe; only the {@code Make} stamp is
 *  added to what it makes. */
public class ModuleRecipe extends ShapedRecipe {

    /**
     * Copies each field of an already parsed shaped recipe into this one; the result item is read
     * through the static registry access.
     */
    public ModuleRecipe(ShapedRecipe shaped) {
        super(shaped.m_6423_(), shaped.m_6076_(), shaped.m_245232_(),
                shaped.m_44220_(), shaped.m_44221_(), shaped.m_7527_(),
                shaped.m_8043_(RegistryAccess.f_243945_), shaped.m_271738_());
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) {
        // The parent builds the result first; record then stamps it, or leaves it alone if it is
        // not a module.
        ItemStack made = super.m_5874_(grid, access);
        ModuleMake.record(grid, made);
        return made;
    }

    @Override
    public RecipeSerializer<?> m_7707_() { return ShipModuleItems.MODULE_RECIPE.get(); }

    public static final class Serializer implements RecipeSerializer<ModuleRecipe> {
        @Override
        public ModuleRecipe m_6729_(ResourceLocation id, JsonObject json) {
            return new ModuleRecipe((ShapedRecipe) RecipeSerializer.f_44076_.m_6729_(id, json));
        }

        @Nullable
        @Override
        public ModuleRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            ShapedRecipe shaped = RecipeSerializer.f_44076_.m_8005_(id, buf);
            // A null from the shaped reader is passed on as null instead of being wrapped.
            return shaped == null ? null : new ModuleRecipe(shaped);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ModuleRecipe recipe) {
            // Only the shaped fields go on the wire; the reader above wraps them again on arrival.
            RecipeSerializer.f_44076_.m_6178_(buf, recipe);
        }
    }
}
