// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The loaded recipes, by type and id. load() reads datapack JSON ("type" names the serializer, as the
 * recipe serializer registry has it; "minecraft:crafting_shaped" is the vanilla shaped one). A recipe that fails
 * to read is logged and skipped.
 */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);

    private final Map<ResourceLocation, Recipe<?>> byName = new LinkedHashMap<>();

    public RecipeManager() {}

    /** Replaces all recipes by those read from the JSON (id to recipe file contents). */
    public void load(Map<ResourceLocation, JsonElement> jsons) {
        byName.clear();
        // Every entry is read in this stub, while Forge skips ids whose path starts with an
        // underscore and recipes whose "conditions" are not met.
        for (Map.Entry<ResourceLocation, JsonElement> e : jsons.entrySet()) {
            try {
                if (!e.getValue().isJsonObject()) throw new JsonSyntaxException("A recipe must be a JSON object");
                Recipe<?> recipe = m_44045_(e.getKey(), e.getValue().getAsJsonObject());
                if (recipe != null) byName.put(e.getKey(), recipe);
            } catch (RuntimeException bad) {
                LOGGER.error("Parsing error loading recipe {}", e.getKey(), bad);
            }
        }
    }

    public static Recipe<?> m_44045_(ResourceLocation id, JsonObject json) {
        if (!json.has("type")) throw new JsonSyntaxException("Missing type, expected to find a string");
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
        if (serializer == null && "minecraft:crafting_shaped".equals(type.toString())) serializer = RecipeSerializer.f_44076_;
        if (serializer == null) throw new JsonSyntaxException("Invalid or unsupported recipe type '" + type + "'");
        return serializer.m_6729_(id, json);
    }

    public void m_44024_(Iterable<Recipe<?>> recipes) {
        byName.clear();
        for (Recipe<?> r : recipes) byName.put(r.m_6423_(), r);
    }

    public void add(Recipe<?> recipe) { byName.put(recipe.m_6423_(), recipe); }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : byName.values()) if (r.m_6671_() == type) out.add((T) r);
        return out;
    }

    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (T r : m_44013_(type)) if (r.m_5818_(container, level)) return Optional.of(r);
        return Optional.empty();
    }

    public <C extends Container, T extends Recipe<C>> List<T> m_44056_(RecipeType<T> type, C container, Level level) {
        List<T> out = new ArrayList<>();
        // Matches come in load order in this stub, while Minecraft sorts them by the description
        // id of each recipe's result item.
        for (T r : m_44013_(type)) if (r.m_5818_(container, level)) out.add(r);
        return out;
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) { return Optional.ofNullable(byName.get(id)); }

    public Collection<Recipe<?>> m_44051_() { return List.copyOf(byName.values()); }
}
