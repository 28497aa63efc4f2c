/*
 * Holds one ingredient and one count per grid slot, indexed by the grid's slot numbers, plus the
 * outline the pattern matched and a result stack. m_5818_ walks every slot and compares the
 * container against these arrays. The Serializer builds a recipe from a JSON pattern, key and
 * result. It also writes a recipe to a buffer and reads it back, both in the same order: outline,
 * then each slot's ingredient and count, then the result.
 */
package com.teldavo.voidincursion.ships;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.TreeMap;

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
 * A Shipwright's Bench recipe: a pattern matching one of the bench's outlines,
 * a key of ingredient and count per mark, and one result.
 */
public final class ShipwrightRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final int outline;
    /** Each grid slot's ingredient: empty where the pattern has no mark. */
    private final NonNullList<Ingredient> slots;
    /** How many to put in, per slot. */
    private final int[] counts;
    private final ItemStack result;

    public ShipwrightRecipe(ResourceLocation id, int outline, NonNullList<Ingredient> slots, int[] counts, ItemStack result) {
        this.id = id;
        this.outline = outline;
        this.slots = slots;
        // The counts are cloned, so later changes to the caller's array do not reach the recipe.
        // The slots list is kept as passed.
        this.counts = counts.clone();
        this.result = result;
    }

    public int outline() {
        return outline;
    }

    public Ingredient at(int slot) {
        return slots.get(slot);
    }

    public int count(int slot) {
        return counts[slot];
    }

    /** True when every marked slot holds at least its count of a matching item and every other slot is empty. */
    @Override
    public boolean m_5818_(Container grid, Level level) {
        // Containers with fewer than SLOTS slots never match, which also keeps the indices in
        // range.
        if (grid.m_6643_() < ShipwrightRules.SLOTS) return false;
        for (int s = 0; s < ShipwrightRules.SLOTS; s++) {
            ItemStack stack = grid.m_8020_(s);
            Ingredient want = slots.get(s);
            // Slots the pattern left unmarked must hold nothing at all.
            if (want.m_43947_()) {
                if (!stack.m_41619_()) return false;
            } else if (stack.m_41619_() || !want.test(stack) || !ShipwrightRules.enough(stack.m_41613_(), counts[s])) {
                return false;
            }
        }
        return true;
    }

    /** The blueprint of the result, or a copy of the result where no blueprint is made. */
    @Override
    public ItemStack m_5874_(Container grid, RegistryAccess access) {
        ItemStack blueprint = ShipBlueprintItem.of(result);
        return blueprint.m_41619_() ? result.m_41777_() : blueprint;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Always true, since the grid's shape comes from ShipwrightRules rather than from width
        // and height.
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        // The stored stack itself is returned.
        return result;
    }

    public ItemStack result() {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return slots;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return Shipwright.SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return Shipwright.TYPE.get();
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    public static final class Serializer implements RecipeSerializer<ShipwrightRecipe> {
        @Override
        public ShipwrightRecipe m_6729_(ResourceLocation id, JsonObject json) {
            JsonArray rows = GsonHelper.m_13933_(json, "pattern");
            String[] pattern = new String[rows.size()];
            for (int r = 0; r < rows.size(); r++) {
                pattern[r] = GsonHelper.m_13805_(rows.get(r), "pattern row");
            }
            // The pattern must mark exactly one of the outlines. A pattern with one mark too many
            // or too few matches none and is rejected.
            int outline = ShipwrightRules.outlineOf(pattern);
            if (outline < 0) {
                throw new JsonSyntaxException("a shipwright's pattern is one of the bench's outlines: "
                        + ShipwrightRules.ROWS + " rows, a mark at every slot of the outline and nowhere else");
            }

            Map<Character, Ingredient> ingredients = new TreeMap<>();
            Map<Character, Integer> amounts = new TreeMap<>();
            JsonObject key = GsonHelper.m_13930_(json, "key");
            for (Map.Entry<String, JsonElement> e : key.entrySet()) {
                // A space cannot be a key, because mark returns ' ' for an unmarked slot.
                if (e.getKey().length() != 1 || " ".equals(e.getKey())) {
                    throw new JsonSyntaxException("a shipwright's key is one mark, not '" + e.getKey() + "'");
                }
                JsonObject entry = GsonHelper.m_13918_(e.getValue(), "key entry");
                ingredients.put(e.getKey().charAt(0), Ingredient.m_288218_(entry.get("ingredient"), false));
                // The count defaults to 1, and a 0 or negative value is raised to 1, so every
                // marked slot needs at least one item.
                amounts.put(e.getKey().charAt(0), Math.max(1, GsonHelper.m_13824_(entry, "count", 1)));
            }

            // Every slot starts with Ingredient.f_43901_; only marked slots are overwritten below.
            NonNullList<Ingredient> slots = NonNullList.m_122780_(ShipwrightRules.SLOTS, Ingredient.f_43901_);
            int[] counts = new int[ShipwrightRules.SLOTS];
            for (int s = 0; s < ShipwrightRules.SLOTS; s++) {
                char mark = ShipwrightRules.mark(pattern, s);
                if (mark == ' ') continue;
                Ingredient ingredient = ingredients.get(mark);
                // A mark used in the pattern but missing from the key is an error. Key entries the
                // pattern never uses are accepted.
                if (ingredient == null) {
                    throw new JsonSyntaxException("the shipwright's key has no '" + mark + "'");
                }
                slots.set(s, ingredient);
                // Both maps are filled for each key together, so a mark found in ingredients is
                // also found in amounts.
                counts[s] = amounts.get(mark);
            }

            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            return new ShipwrightRecipe(id, outline, slots, counts, result);
        }

        @Override
        public ShipwrightRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // Reads the fields in the order m_6178_ writes them; the id is not part of the buffer.
            int outline = buf.m_130242_();
            NonNullList<Ingredient> slots = NonNullList.m_122780_(ShipwrightRules.SLOTS, Ingredient.f_43901_);
            int[] counts = new int[ShipwrightRules.SLOTS];
            for (int s = 0; s < ShipwrightRules.SLOTS; s++) {
                slots.set(s, Ingredient.m_43940_(buf));
                counts[s] = buf.m_130242_();
            }
            return new ShipwrightRecipe(id, outline, slots, counts, buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShipwrightRecipe recipe) {
            // The recipe goes out as the outline, then each slot's ingredient and count in slot
            // order, then the result stack.
            buf.m_130130_(recipe.outline);
            for (int s = 0; s < ShipwrightRules.SLOTS; s++) {
                recipe.slots.get(s).m_43923_(buf);
                buf.m_130130_(recipe.counts[s]);
            }
            buf.m_130055_(recipe.result);
        }
    }
}
