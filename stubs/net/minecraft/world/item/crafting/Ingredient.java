// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** What may fill a recipe slot: some items and/or item tags. Matches by item. */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of());

    private final List<Value> values;
    @Nullable private ItemStack[] itemStacks;

    protected Ingredient(List<Value> values) {
        this.values = List.copyOf(values);
    }

    /** The stacks this ingredient stands for (tags resolved now). */
    public ItemStack[] m_43908_() {
        if (itemStacks == null) {
            List<ItemStack> all = new ArrayList<>();
            Set<Item> seen = new LinkedHashSet<>();
            for (Value v : values) {
                for (ItemStack s : v.stacks()) {
                    // Keeps one stack per item and drops empty stacks, while Minecraft's
                    // distinct() keeps every stack its values give and drops only repeats of the
                    // same stack object.
                    if (!s.m_41619_() && seen.add(s.m_41720_())) all.add(s);
                }
            }
            itemStacks = all.toArray(new ItemStack[0]);
        }
        return itemStacks;
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack s : m_43908_()) if (s.m_150930_(stack.m_41720_())) return true;
        return false;
    }

    public boolean m_43947_() { return values.isEmpty(); }

    public void m_43923_(FriendlyByteBuf buf) {
        ItemStack[] items = m_43908_();
        buf.m_130130_(items.length);
        for (ItemStack s : items) buf.m_130055_(s);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        // Forge writes a count of -1 before a custom ingredient's type id and reads that form
        // back; here -1 only runs the loop zero times and gives the empty ingredient.
        int n = buf.m_130242_();
        List<Value> values = new ArrayList<>();
        for (int i = 0; i < n; i++) values.add(new ItemValue(buf.m_130267_()));
        return values.isEmpty() ? f_43901_ : new Ingredient(values);
    }

    public static Ingredient m_43929_(ItemLike... items) {
        return m_43921_(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public static Ingredient m_43927_(ItemStack... stacks) { return m_43921_(stacks); }

    private static Ingredient m_43921_(ItemStack[] stacks) {
        List<Value> values = new ArrayList<>();
        for (ItemStack s : stacks) if (!s.m_41619_()) values.add(new ItemValue(s));
        return values.isEmpty() ? f_43901_ : new Ingredient(values);
    }

    public static Ingredient m_204132_(TagKey<Item> tag) { return new Ingredient(List.of(new TagValue(tag))); }

    public static Ingredient m_43917_(@Nullable JsonElement json) { return m_288218_(json, true); }

    /** {"item": id} or {"tag": id} or an array of them. */
    public static Ingredient m_288218_(@Nullable JsonElement json, boolean allowEmpty) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        // Forge's "type" key for custom ingredient kinds is not read in this stub, so such an
        // object is taken by its item or tag key alone.
        if (json.isJsonObject()) return new Ingredient(List.of(valueFromJson(json.getAsJsonObject())));
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty() && !allowEmpty) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            List<Value> values = new ArrayList<>();
            for (JsonElement e : array) {
                if (!e.isJsonObject()) throw new JsonSyntaxException("Expected item to be object");
                values.add(valueFromJson(e.getAsJsonObject()));
            }
            return values.isEmpty() ? f_43901_ : new Ingredient(values);
        }
        throw new JsonSyntaxException("Expected item to be object or array of objects");
    }

    private static Value valueFromJson(JsonObject json) {
        if (json.has("item") && json.has("tag")) throw new JsonSyntaxException("An ingredient entry is either a tag or an item, not both");
        if (json.has("item")) {
            String id = json.get("item").getAsString();
            Item item = itemById(id);
            return new ItemValue(new ItemStack(item));
        }
        if (json.has("tag")) {
            ResourceLocation id = new ResourceLocation(json.get("tag").getAsString());
            return new TagValue(TagKey.m_203882_(Registries.f_256913_, id));
        }
        throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
    }

    static Item itemById(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        // Here "minecraft:air" itself is accepted as an item entry, while Minecraft rejects an air
        // ingredient read from JSON.
        if (item == null || (item == net.minecraft.world.item.Items.f_41852_ && !"minecraft:air".equals(rl.toString()))) {
            throw new JsonSyntaxException("Unknown item '" + id + "'");
        }
        return item;
    }

    @Override
    public String toString() { return "Ingredient" + values; }

    private interface Value {
        List<ItemStack> stacks();
    }

    private record ItemValue(ItemStack stack) implements Value {
        @Override public List<ItemStack> stacks() { return List.of(stack); }
    }

    private record TagValue(TagKey<Item> tag) implements Value {
        @Override
        public List<ItemStack> stacks() {
            List<ItemStack> out = new ArrayList<>();
            ForgeRegistries.ITEMS.tags().getTag(tag).stream().forEach(i -> out.add(new ItemStack(i)));
            return out;
        }
    }
}
