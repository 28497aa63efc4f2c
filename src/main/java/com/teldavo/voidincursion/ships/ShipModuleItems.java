/*
 * Registers one module item per path that ShipModules.items lists, built from the kind index and
 * second number ShipModules.of gives. The items are kept by path in an insertion-ordered map. The
 * named constants pick single items out of that map, so the static block must run first, which its
 * place above them ensures.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.VoidRegistries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.RegistryObject;

/**
 * The ship module items, one for each path of {@link ShipModules#items()}, and the recipe
 * serializer of the grid that stamps what a module was made of.
 */
public final class ShipModuleItems {

    private ShipModuleItems() {}

    /** Every module item, by its path. */
    private static final Map<String, RegistryObject<Item>> ITEMS = new LinkedHashMap<>();

    static {
        for (String path : ShipModules.items()) {
            int[] made = ShipModules.of(path);
            // made[0] indexes Kind.values(), so it must be a valid ordinal or loading the class
            // fails.
            ShipModules.Kind kind = ShipModules.Kind.values()[made[0]];
            // kind and made are captured by the supplier, so each item is built later with its own
            // path's figures.
            ITEMS.put(path, VoidRegistries.ITEMS.register(path,
                    () -> new ShipModuleItem(kind, made[1], new Item.Properties())));
        }
    }

    /**
     * A path missing from the map leaves its constant null rather than failing here.
     */
    public static final RegistryObject<Item> SHIELD_LOW = ITEMS.get(ShipModules.Kind.SHIELD.item(0));
    public static final RegistryObject<Item> DETECTION = ITEMS.get(ShipModules.Kind.DETECTION.item(0));
    public static final RegistryObject<Item> SPIRIT = ITEMS.get(ShipModules.Kind.SPIRIT.item(0));
    public static final RegistryObject<Item> MAP = ITEMS.get(ShipModules.Kind.MAP.item(0));
    public static final RegistryObject<Item> PODIUM = ITEMS.get(ShipModules.Kind.PODIUM.item(0));
    public static final RegistryObject<Item> SCREEN = ITEMS.get(ShipModules.Kind.SCREEN.item(0));
    public static final RegistryObject<Item> STORE_LOW = ITEMS.get(ShipModules.Kind.ATOMIC_STORAGE.item(0));

    /** The grid that remembers what a module was made of. */
    public static final RegistryObject<RecipeSerializer<ModuleRecipe>> MODULE_RECIPE =
            VoidRegistries.RECIPE_SERIALIZERS.register("ship_module", ModuleRecipe.Serializer::new);

    /** Calling it loads the class, which runs the register calls above. */
    public static void init() {}
}
