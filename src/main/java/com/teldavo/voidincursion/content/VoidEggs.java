package com.teldavo.voidincursion.content;

import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.beasts.VoidBeasts;
import com.teldavo.voidincursion.rift.RiftCreatureEgg;
import com.teldavo.voidincursion.rift.RiftLords;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.RegistryObject;

/**
 * The spawn eggs: one per entry in {@link EggRules#EGGS}.
 */
public final class VoidEggs {

    private VoidEggs() {}

    /** The registered egg items, by egg id, in the order of {@link EggRules#EGGS}. */
    public static final Map<String, RegistryObject<Item>> ITEMS;

    static {
        Map<String, RegistryObject<Item>> items = new LinkedHashMap<>();
        for (EggRules.Egg egg : EggRules.EGGS) {
            // The egg is registered under its own id, in EGGS order. The supplier delays looking
            // up the entity type until the item is made.
            items.put(egg.id(), VoidRegistries.ITEMS.register(egg.id(), () -> egg.ofARift()

                // a rift's egg has its own item
                ? new RiftCreatureEgg(egg, new Item.Properties())

                : new ForgeSpawnEggItem(creature(egg.creature()), egg.shell(), egg.spots(),
                        new Item.Properties())));
        }
        // ITEMS is read-only once the static block ends.
        ITEMS = Collections.unmodifiableMap(items);
    }

    /**
     * The entity type of a creature of this mod, by name; called from the item suppliers, so
     * only once the items are made.
     */
    static Supplier<? extends EntityType<? extends Mob>> creature(String id) {
        return switch (id) {
            case "star_jelly"   -> VoidBeasts.STAR_JELLY;
            case "kun"          -> VoidBeasts.KUN;
            case "peng"         -> VoidBeasts.PENG;
            case "gravity_leech"-> VoidBeasts.GRAVITY_LEECH;
            case "qi_eater"     -> VoidBeasts.QI_EATER;
            case "comet_sparrow"-> VoidBeasts.COMET_SPARROW;
            case "jade_rabbit"  -> VoidBeasts.JADE_RABBIT;
            case "rift_lord"   -> RiftLords.LORD;
            // An egg in EggRules with no case here throws when its item is made, not when it is
            // registered.
            default -> throw new IllegalArgumentException("no creature of this mod is named " + id);
        };
    }

    public static void init() {
        // Calling this loads the class, so its static block registers the eggs
    }
}
