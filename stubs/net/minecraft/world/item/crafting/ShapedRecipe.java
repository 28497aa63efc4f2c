// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A shaped crafting recipe: a width x height pattern of ingredients, matched anywhere in the grid, or mirrored. */
public class ShapedRecipe implements CraftingRecipe {
    final int width;
    final int height;
    final NonNullList<Ingredient> recipeItems;
    final ItemStack result;
    private final ResourceLocation id;
    final String group;
    final CraftingBookCategory category;
    final boolean showNotification;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> items, ItemStack result, boolean showNotification) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.recipeItems = items;
        this.result = result;
        this.showNotification = showNotification;
    }

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> items, ItemStack result) {
        this(id, group, category, width, height, items, result, true);
    }

    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return RecipeSerializer.f_44076_; }
    @Override public String m_6076_() { return group; }
    @Override public CraftingBookCategory m_245232_() { return category; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public NonNullList<Ingredient> m_7527_() { return recipeItems; }
    @Override public boolean m_271738_() { return showNotification; }
    @Override public boolean m_8004_(int w, int h) { return w >= width && h >= height; }
    public int m_44220_() { return width; }
    public int m_44221_() { return height; }
    public int getRecipeWidth() { return width; }
    public int getRecipeHeight() { return height; }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int x = 0; x <= grid.m_39347_() - width; x++) {
            for (int y = 0; y <= grid.m_39346_() - height; y++) {
                if (matches(grid, x, y, true) || matches(grid, x, y, false)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer grid, int ox, int oy, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int rx = x - ox;
                int ry = y - oy;
                Ingredient want = Ingredient.f_43901_;
                if (rx >= 0 && ry >= 0 && rx < width && ry < height) {
                    want = recipeItems.get(mirrored ? width - rx - 1 + ry * width : rx + ry * width);
                }
                if (!want.test(grid.m_8020_(x + y * grid.m_39347_()))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) { return result.m_41777_(); }

    /** {"item": id, "count": n}. */
    public static ItemStack m_151274_(JsonObject json) {
        if (!json.has("item")) throw new JsonSyntaxException("Missing item, expected to find a string");
        Item item = Ingredient.itemById(json.get("item").getAsString());
        if (json.has("data")) throw new JsonSyntaxException("Disallowed data tag found");
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        return new ItemStack(item, count);
    }

    public static Item m_151278_(JsonObject json) {
        // A JSON object with no "item" ends in a NullPointerException here, where the game throws
        // a JsonSyntaxException naming the missing member.
        return Ingredient.itemById(json.get("item").getAsString());
    }

    /** The vanilla "minecraft:crafting_shaped" format: group, category, pattern, key, result, show_notification. */
    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            CraftingBookCategory category = CraftingBookCategory.byName(
                    json.has("category") ? json.get("category").getAsString() : "misc", CraftingBookCategory.MISC);
            Map<Character, Ingredient> key = new HashMap<>();
            if (!json.has("key") || !json.get("key").isJsonObject()) throw new JsonSyntaxException("Missing key, expected to find a JsonObject");
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("key").entrySet()) {
                if (e.getKey().length() != 1) throw new JsonSyntaxException("Invalid key entry: '" + e.getKey() + "' is an invalid symbol (must be 1 character only).");
                if (" ".equals(e.getKey())) throw new JsonSyntaxException("Invalid key entry: ' ' is a reserved symbol.");
                key.put(e.getKey().charAt(0), Ingredient.m_288218_(e.getValue(), false));
            }
            key.put(' ', Ingredient.f_43901_);
            if (!json.has("pattern") || !json.get("pattern").isJsonArray()) throw new JsonSyntaxException("Missing pattern, expected to find a JsonArray");
            // Unlike the game, no size limit is checked here; the game rejects patterns with more
            // than 3 rows or 3 columns.
            String[] pattern = shrink(json.getAsJsonArray("pattern"));
            int w = pattern[0].length();
            int h = pattern.length;
            NonNullList<Ingredient> items = NonNullList.m_122780_(w * h, Ingredient.f_43901_);
            for (int r = 0; r < h; r++) {
                for (int c = 0; c < w; c++) {
                    Ingredient ing = key.get(pattern[r].charAt(c));
                    if (ing == null) throw new JsonSyntaxException("Pattern references symbol '" + pattern[r].charAt(c) + "' but it's not defined in the key");
                    items.set(c + w * r, ing);
                }
            }
            // Key symbols that the pattern never uses pass silently here, where the game throws
            // for them.
            if (!json.has("result") || !json.get("result").isJsonObject()) throw new JsonSyntaxException("Missing result, expected to find a JsonObject");
            ItemStack result = m_151274_(json.getAsJsonObject("result"));
            boolean show = !json.has("show_notification") || json.get("show_notification").getAsBoolean();
            return new ShapedRecipe(id, group, category, w, h, items, result, show);
        }

        private static String[] shrink(JsonArray rows) {
            if (rows.isEmpty()) throw new JsonSyntaxException("Invalid pattern: empty pattern not allowed");
            String[] raw = new String[rows.size()];
            for (int i = 0; i < raw.length; i++) {
                raw[i] = rows.get(i).getAsString();
                if (i > 0 && raw[0].length() != raw[i].length()) throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
            }
            int first = Integer.MAX_VALUE, last = 0, top = 0, blankBottom = 0;
            boolean seenMark = false;
            for (int r = 0; r < raw.length; r++) {
                String row = raw[r];
                int a = 0;
                while (a < row.length() && row.charAt(a) == ' ') a++;
                int b = row.length() - 1;
                while (b >= 0 && row.charAt(b) == ' ') b--;
                if (a > b) {
                    if (!seenMark) top++;
                    blankBottom++;
                } else {
                    seenMark = true;
                    blankBottom = 0;
                    first = Math.min(first, a);
                    last = Math.max(last, b);
                }
            }
            // An all-blank pattern gives one empty row here, so a recipe 0 wide and 1 high; the
            // game's shrink returns no rows instead.
            if (!seenMark) return new String[] {""};
            String[] out = new String[raw.length - top - blankBottom];
            for (int i = 0; i < out.length; i++) out[i] = raw[i + top].substring(first, last + 1);
            return out;
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            int w = buf.m_130242_();
            int h = buf.m_130242_();
            String group = buf.m_130277_();
            CraftingBookCategory category = CraftingBookCategory.values()[buf.m_130242_()];
            NonNullList<Ingredient> items = NonNullList.m_122780_(w * h, Ingredient.f_43901_);
            for (int i = 0; i < items.size(); i++) items.set(i, Ingredient.m_43940_(buf));
            ItemStack result = buf.m_130267_();
            boolean show = buf.m_130242_() != 0;
            return new ShapedRecipe(id, group, category, w, h, items, result, show);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapedRecipe recipe) {
            buf.m_130130_(recipe.width);
            buf.m_130130_(recipe.height);
            buf.m_130070_(recipe.group);
            buf.m_130130_(recipe.category.ordinal());
            for (Ingredient i : recipe.recipeItems) i.m_43923_(buf);
            buf.m_130055_(recipe.result);
            buf.m_130130_(recipe.showNotification ? 1 : 0);
        }
    }
}
