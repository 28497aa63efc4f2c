/*
 * Describes a crucible alloying recipe: up to four ingredients, each with a required count, plus a
 * result, grade, heat and time. Matching reads the container's first four slots and builds a table
 * of which slot can feed which part, along with each slot's stack size. CrucibleRules.assign then
 * turns that table into a slot-per-part assignment, or null when there is none. The nested
 * Serializer builds recipes from JSON and writes and reads them over the network with one fixed
 * field order.
 */
package com.teldavo.voidincursion.alloy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/**
 * An alloying recipe: one to four parts, each in its own count, forged into a
 * result at a grade, a heat and a time.
 */
public final class AlloyingRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final List<Ingredient> parts;
    private final int[] counts;
    private final ItemStack result;
    private final int grade;
    private final int heat;
    private final int time;

    public AlloyingRecipe(ResourceLocation id, List<Ingredient> parts, int[] counts, ItemStack result,
                          int grade, int heat, int time) {
        this.id = id;
        // The parts list and counts array are copied, so later changes to the caller's list or
        // array leave the recipe unchanged.
        this.parts = List.copyOf(parts);
        this.counts = counts.clone();
        this.result = result;
        this.grade = grade;
        this.heat = heat;
        this.time = time;
    }

    public int grade() {
        return grade;
    }

    public int heat() {
        return heat;
    }

    public int time() {
        return time;
    }

    public List<Ingredient> parts() {
        return parts;
    }

    /**
     * Throws for a part index outside 0 to parts().size() - 1.
     */
    public int count(int part) {
        return counts[part];
    }

    /**
     * Which of the four input slots feeds each part, or {@code null} when the
     * inputs don't fit the recipe.
     */
    public int[] assign(Container inputs) {
        // The four-slot width is fixed here; matches() checks the container size before calling
        // this.
        int slots = 4;
        boolean[][] fits = new boolean[parts.size()][slots];
        int[] have = new int[slots];
        for (int s = 0; s < slots; s++) {
            ItemStack stack = inputs.m_8020_(s);
            // An empty slot counts as holding 0 items and fits no part.
            have[s] = stack.m_41619_() ? 0 : stack.m_41613_();
            for (int p = 0; p < parts.size(); p++) {
                fits[p][s] = !stack.m_41619_() && parts.get(p).test(stack);
            }
        }
        // Returns CrucibleRules' answer unchanged. For example, if part 0 needs 2 and slot 1 holds
        // 3 matching items, the table has fits[0][1] = true, have[1] = 3 and counts[0] = 2.
        return CrucibleRules.assign(fits, have, counts);
    }

    @Override
    public boolean m_5818_(Container inputs, Level level) {
        // The size check runs first, so assign() never reads slots a smaller container lacks.
        return inputs.m_6643_() >= 4 && assign(inputs) != null;
    }

    @Override
    public ItemStack m_5874_(Container inputs, RegistryAccess access) {
        return result.m_41777_();
    }

    /** Fits any grid size. */
    @Override
    public boolean m_8004_(int width, int height) {
        // Matching goes by slots and counts, not grid shape, so every size is accepted.
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        // Lists the ingredients only; the per-part counts are not included.
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.addAll(parts);
        return list;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return AlloyContent.ALLOYING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return AlloyContent.ALLOYING.get();
    }

    /** Kept out of the recipe book. */
    @Override
    public boolean m_5598_() {
        return true;
    }

    public static final class Serializer implements RecipeSerializer<AlloyingRecipe> {
        @Override
        public AlloyingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // An empty parts array, or one with more than four entries, is rejected before
            // anything else is parsed.
            JsonArray array = GsonHelper.m_13933_(json, "parts");
            if (array.isEmpty() || array.size() > 4) {
                throw new IllegalArgumentException("an alloying recipe takes one to 4 parts");
            }
            List<Ingredient> parts = new ArrayList<>();
            int[] counts = new int[array.size()];
            for (int p = 0; p < array.size(); p++) {
                JsonElement element = array.get(p);
                JsonObject part = GsonHelper.m_13918_(element, "part");
                parts.add(Ingredient.m_43917_(part.get("ingredient")));
                // A missing count becomes 1, and a count of 0 or below is raised to 1.
                counts[p] = Math.max(1, GsonHelper.m_13824_(part, "count", 1));
            }
            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            // When omitted, grade and heat default to 0 and time to 200.
            return new AlloyingRecipe(id, parts, counts, result,
                    GsonHelper.m_13824_(json, "grade", 0),
                    GsonHelper.m_13824_(json, "heat", 0),
                    GsonHelper.m_13824_(json, "time", 200));
        }

        @Override
        public AlloyingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // The part count is read as written, with no one-to-four check on this path.
            int n = buf.m_130242_();
            List<Ingredient> parts = new ArrayList<>();
            int[] counts = new int[n];
            for (int p = 0; p < n; p++) {
                parts.add(Ingredient.m_43940_(buf));
                counts[p] = buf.m_130242_();
            }
            ItemStack result = buf.m_130267_();
            // Java evaluates arguments left to right, so grade, heat and time are read in the
            // order the writer below emits them.
            return new AlloyingRecipe(id, parts, counts, result,
                    buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, AlloyingRecipe recipe) {
            // The field order here must mirror the reader above: part count, then each ingredient
            // with its count, then result, grade, heat and time.
            buf.m_130130_(recipe.parts.size());
            for (int p = 0; p < recipe.parts.size(); p++) {
                recipe.parts.get(p).m_43923_(buf);
                buf.m_130130_(recipe.counts[p]);
            }
            buf.m_130055_(recipe.result);
            buf.m_130130_(recipe.grade);
            buf.m_130130_(recipe.heat);
            buf.m_130130_(recipe.time);
        }
    }
}
