/*
 * Registers one ship entity type per Kind, each kind's placeable items with their cosmetic
 * variants, two menu types and a few item tags, and offers lookups across them. The static
 * initialiser runs once, when the class is first used. It queues the entity types, then the items,
 * filling ITEMS with each listed kind's base item and LOOKS with an ordered list whose position is
 * the variant number. The registrations are deferred suppliers, so the EntityType objects and the
 * KIND_OF entries exist only after the registry runs them, and until then kindOf answers with its
 * fallback. The lookup helpers read these maps and fall back to the base item or the kind id for a
 * variant index out of range.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.ships.ShipFleet.Kind;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.RegistryObject;

public final class VoidShips {

    /**
     * Passed to the entity-type builder's m_20702_ call for every kind in the loop below, so
     * changing it changes that setting for every ship type at once.
     */
    private static final int TRACKING_CHUNKS = 10;

    /**
     * The private constructor means no instance is ever made; the class holds only static
     * registrations and helpers.
     */
    private VoidShips() {
    }

    /**
     * One deferred entity-type handle per Kind, filled eagerly by the static loop. The handle
     * exists before the type itself is built, so resolving it only works once the entity-type
     * registry has run the supplier registered for that kind.
     */
    public static final Map<Kind, RegistryObject<EntityType<VoidShip>>> TYPES =
            new EnumMap<>(Kind.class);
    /**
     * Base item per kind, which is the variant-0 item. It is filled by the explicit puts for the
     * first three kinds and by look() whenever that is called with variant 0. Being an EnumMap, it
     * iterates in Kind declaration order, not registration order, and that is the order items()
     * returns.
     */
    public static final Map<Kind, RegistryObject<Item>> ITEMS = new EnumMap<>(Kind.class);
    /**
     * Reverse map from a built EntityType back to its Kind. It is keyed by object identity, so
     * only the exact instance created in the supplier below matches. It stays empty until the
     * registry runs those suppliers, and it is guarded by its own monitor both when written and in
     * kindOf.
     */
    private static final Map<EntityType<?>, Kind> KIND_OF = new IdentityHashMap<>();

    // kosmetische Fassungen: Kind → [Basis, Fassung1, …]
    public static final Map<Kind, List<RegistryObject<Item>>> LOOKS = new EnumMap<>(Kind.class);

    static {
        // ── Schiffe: Arten mit Laderaum werden HoldShip, alle anderen VoidShip.
        for (Kind kind : Kind.values()) {
            // Box dimensions are read from the Kind once, at class load, and captured as floats by
            // the supplier. Inside the supplier the only Kind fields still read are id and hold.
            float side = (float) kind.boxSide();
            float height = (float) kind.boxHeight();
            // Registers under the kind's own id. The supplier does not run here but later, when
            // the entity-type registry invokes it, which is why everything inside it, including
            // the KIND_OF entry, happens only then.
            RegistryObject<EntityType<VoidShip>> type = VoidRegistries.ENTITY_TYPES.register(kind.id, () -> {
                // The factory lambda is evaluated for each entity created, not once per type, so
                // the HoldShip or VoidShip choice is made again from kind.hold on each spawn. For
                // example, a kind with hold 2 always yields a HoldShip and one with hold 0 a plain
                // VoidShip. The string given to the final builder call is the namespaced id, such
                // as teldavo_void_incursion:lantern_junk.
                EntityType<VoidShip> built = EntityType.Builder.<VoidShip>m_20704_((t, l) -> kind.hold > 0
                                ? new HoldShip(t, l) : new VoidShip(t, l), MobCategory.MISC)
                        .m_20699_(side, height)
                        .m_20719_()
                        .m_20702_(TRACKING_CHUNKS)
                        .m_20717_(1)
                        .m_20712_(new ResourceLocation("teldavo_void_incursion", kind.id).toString());
                // Zuordnung erst, wenn der Typ tatsächlich gebaut wird
                synchronized (KIND_OF) {
                    // Stores the freshly built instance rather than the registry handle, because
                    // kindOf is keyed by EntityType values. The lock pairs with the one in kindOf,
                    // so a lookup made on another thread sees the completed entry.
                    KIND_OF.put(built, kind);
                }
                // Returning the very object just put into KIND_OF keeps the identity lookup valid.
                // Building a second instance here would leave the registered type without an
                // entry.
                return built;
            });
            // TYPES is complete for every Kind value right after this loop, no matter when the
            // suppliers later run.
            TYPES.put(kind, type);
        }

        // ── Basis-Items der ersten drei Arten
        ITEMS.put(Kind.JADE_LEAF_SKIFF,
                VoidRegistries.ITEMS.register("jade_leaf_skiff", () -> item(Kind.JADE_LEAF_SKIFF)));
        // LANTERN_JUNK and NINE_HEAVENS_TOWER_SHIP get their base items the same way as the skiff
        // above, with their registry names written out literally instead of going through look().
        ITEMS.put(Kind.LANTERN_JUNK,
                VoidRegistries.ITEMS.register("lantern_junk", () -> item(Kind.LANTERN_JUNK)));
        ITEMS.put(Kind.NINE_HEAVENS_TOWER_SHIP,
                VoidRegistries.ITEMS.register("nine_heavens_tower_ship",
                        () -> item(Kind.NINE_HEAVENS_TOWER_SHIP)));

        // kosmetische Fassungen je Kind (LOOKS) — Basis je ITEMS oben; die Nicht-Basis-Fassungen
        // werden je Item registriert und unten verknüpft
        for (Kind k : List.of(Kind.JADE_LEAF_SKIFF, Kind.LANTERN_JUNK, Kind.NINE_HEAVENS_TOWER_SHIP)) {
            // Seeds each of the first three kinds' variant lists with the base item at index 0
            // before the look() calls that follow. Because look() only appends, reversing this
            // order would push the base behind the variants and shift every variant index by one.
            LOOKS.computeIfAbsent(k, x -> new ArrayList<>()).add(ITEMS.get(k));
        }
        // Variants 1 to 3 of the first three kinds go through look() with a non-zero number, so
        // they join LOOKS only and leave the base in ITEMS untouched. For JADE_LEAF_SKIFF the list
        // ends up as skiff, autumn, frost, ink, so variant 2 resolves to jade_leaf_skiff_frost.
        look(Kind.JADE_LEAF_SKIFF, 1, VoidRegistries.ITEMS.register("jade_leaf_skiff_autumn", () -> item(Kind.JADE_LEAF_SKIFF, 1)));
        look(Kind.JADE_LEAF_SKIFF, 2, VoidRegistries.ITEMS.register("jade_leaf_skiff_frost", () -> item(Kind.JADE_LEAF_SKIFF, 2)));
        look(Kind.JADE_LEAF_SKIFF, 3, VoidRegistries.ITEMS.register("jade_leaf_skiff_ink", () -> item(Kind.JADE_LEAF_SKIFF, 3)));
        look(Kind.LANTERN_JUNK, 1, VoidRegistries.ITEMS.register("lantern_junk_jade", () -> item(Kind.LANTERN_JUNK, 1)));
        look(Kind.LANTERN_JUNK, 2, VoidRegistries.ITEMS.register("lantern_junk_moon", () -> item(Kind.LANTERN_JUNK, 2)));
        look(Kind.LANTERN_JUNK, 3, VoidRegistries.ITEMS.register("lantern_junk_golden", () -> item(Kind.LANTERN_JUNK, 3)));
        look(Kind.NINE_HEAVENS_TOWER_SHIP, 1, VoidRegistries.ITEMS.register("nine_heavens_tower_ship_white", () -> item(Kind.NINE_HEAVENS_TOWER_SHIP, 1)));
        look(Kind.NINE_HEAVENS_TOWER_SHIP, 2, VoidRegistries.ITEMS.register("nine_heavens_tower_ship_violet", () -> item(Kind.NINE_HEAVENS_TOWER_SHIP, 2)));
        look(Kind.NINE_HEAVENS_TOWER_SHIP, 3, VoidRegistries.ITEMS.register("nine_heavens_tower_ship_dark", () -> item(Kind.NINE_HEAVENS_TOWER_SHIP, 3)));
        // From here on each kind gets its base item through look() with variant 0, which both sets
        // ITEMS and starts the LOOKS list. The four calls per kind must stay in ascending order,
        // because the position in the list, not the number passed, decides which index a variant
        // answers to.
        look(Kind.LOTUS_PETAL_SKIFF, 0, VoidRegistries.ITEMS.register("lotus_petal_skiff", () -> item(Kind.LOTUS_PETAL_SKIFF, 0)));
        look(Kind.LOTUS_PETAL_SKIFF, 1, VoidRegistries.ITEMS.register("lotus_petal_skiff_white", () -> item(Kind.LOTUS_PETAL_SKIFF, 1)));
        look(Kind.LOTUS_PETAL_SKIFF, 2, VoidRegistries.ITEMS.register("lotus_petal_skiff_night", () -> item(Kind.LOTUS_PETAL_SKIFF, 2)));
        look(Kind.LOTUS_PETAL_SKIFF, 3, VoidRegistries.ITEMS.register("lotus_petal_skiff_golden", () -> item(Kind.LOTUS_PETAL_SKIFF, 3)));
        look(Kind.PHOENIX_FEATHER_RACER, 0, VoidRegistries.ITEMS.register("phoenix_feather_racer", () -> item(Kind.PHOENIX_FEATHER_RACER, 0)));
        look(Kind.PHOENIX_FEATHER_RACER, 1, VoidRegistries.ITEMS.register("phoenix_feather_racer_golden", () -> item(Kind.PHOENIX_FEATHER_RACER, 1)));
        look(Kind.PHOENIX_FEATHER_RACER, 2, VoidRegistries.ITEMS.register("phoenix_feather_racer_azure", () -> item(Kind.PHOENIX_FEATHER_RACER, 2)));
        look(Kind.PHOENIX_FEATHER_RACER, 3, VoidRegistries.ITEMS.register("phoenix_feather_racer_vermilion", () -> item(Kind.PHOENIX_FEATHER_RACER, 3)));
        look(Kind.JADE_DRAGON_BOAT, 0, VoidRegistries.ITEMS.register("jade_dragon_boat", () -> item(Kind.JADE_DRAGON_BOAT, 0)));
        look(Kind.JADE_DRAGON_BOAT, 1, VoidRegistries.ITEMS.register("jade_dragon_boat_red", () -> item(Kind.JADE_DRAGON_BOAT, 1)));
        look(Kind.JADE_DRAGON_BOAT, 2, VoidRegistries.ITEMS.register("jade_dragon_boat_black", () -> item(Kind.JADE_DRAGON_BOAT, 2)));
        look(Kind.JADE_DRAGON_BOAT, 3, VoidRegistries.ITEMS.register("jade_dragon_boat_azure", () -> item(Kind.JADE_DRAGON_BOAT, 3)));
        look(Kind.BAMBOO_RAFT_SKIFF, 0, VoidRegistries.ITEMS.register("bamboo_raft_skiff", () -> item(Kind.BAMBOO_RAFT_SKIFF, 0)));
        look(Kind.BAMBOO_RAFT_SKIFF, 1, VoidRegistries.ITEMS.register("bamboo_raft_skiff_golden", () -> item(Kind.BAMBOO_RAFT_SKIFF, 1)));
        look(Kind.BAMBOO_RAFT_SKIFF, 2, VoidRegistries.ITEMS.register("bamboo_raft_skiff_purple", () -> item(Kind.BAMBOO_RAFT_SKIFF, 2)));
        look(Kind.BAMBOO_RAFT_SKIFF, 3, VoidRegistries.ITEMS.register("bamboo_raft_skiff_spotted", () -> item(Kind.BAMBOO_RAFT_SKIFF, 3)));
        look(Kind.SWORD_SKIFF, 0, VoidRegistries.ITEMS.register("sword_skiff", () -> item(Kind.SWORD_SKIFF, 0)));
        look(Kind.SWORD_SKIFF, 1, VoidRegistries.ITEMS.register("sword_skiff_azure", () -> item(Kind.SWORD_SKIFF, 1)));
        look(Kind.SWORD_SKIFF, 2, VoidRegistries.ITEMS.register("sword_skiff_crimson", () -> item(Kind.SWORD_SKIFF, 2)));
        look(Kind.SWORD_SKIFF, 3, VoidRegistries.ITEMS.register("sword_skiff_jade", () -> item(Kind.SWORD_SKIFF, 3)));
        look(Kind.CRANE_WING_GLIDER, 0, VoidRegistries.ITEMS.register("crane_wing_glider", () -> item(Kind.CRANE_WING_GLIDER, 0)));
        look(Kind.CRANE_WING_GLIDER, 1, VoidRegistries.ITEMS.register("crane_wing_glider_crowned", () -> item(Kind.CRANE_WING_GLIDER, 1)));
        look(Kind.CRANE_WING_GLIDER, 2, VoidRegistries.ITEMS.register("crane_wing_glider_grey", () -> item(Kind.CRANE_WING_GLIDER, 2)));
        look(Kind.CRANE_WING_GLIDER, 3, VoidRegistries.ITEMS.register("crane_wing_glider_black", () -> item(Kind.CRANE_WING_GLIDER, 3)));
        look(Kind.MOON_BOAT, 0, VoidRegistries.ITEMS.register("moon_boat", () -> item(Kind.MOON_BOAT, 0)));
        look(Kind.MOON_BOAT, 1, VoidRegistries.ITEMS.register("moon_boat_golden", () -> item(Kind.MOON_BOAT, 1)));
        look(Kind.MOON_BOAT, 2, VoidRegistries.ITEMS.register("moon_boat_blood", () -> item(Kind.MOON_BOAT, 2)));
        look(Kind.MOON_BOAT, 3, VoidRegistries.ITEMS.register("moon_boat_new", () -> item(Kind.MOON_BOAT, 3)));
        look(Kind.GHOST_JUNK, 0, VoidRegistries.ITEMS.register("ghost_junk", () -> item(Kind.GHOST_JUNK, 0)));
        look(Kind.GHOST_JUNK, 1, VoidRegistries.ITEMS.register("ghost_junk_soulfire", () -> item(Kind.GHOST_JUNK, 1)));
        look(Kind.GHOST_JUNK, 2, VoidRegistries.ITEMS.register("ghost_junk_drowned", () -> item(Kind.GHOST_JUNK, 2)));
        look(Kind.GHOST_JUNK, 3, VoidRegistries.ITEMS.register("ghost_junk_bone", () -> item(Kind.GHOST_JUNK, 3)));
        look(Kind.ENDER_BARQUE, 0, VoidRegistries.ITEMS.register("ender_barque", () -> item(Kind.ENDER_BARQUE, 0)));
        look(Kind.ENDER_BARQUE, 1, VoidRegistries.ITEMS.register("ender_barque_chorus", () -> item(Kind.ENDER_BARQUE, 1)));
        look(Kind.ENDER_BARQUE, 2, VoidRegistries.ITEMS.register("ender_barque_pearl", () -> item(Kind.ENDER_BARQUE, 2)));
        look(Kind.ENDER_BARQUE, 3, VoidRegistries.ITEMS.register("ender_barque_end", () -> item(Kind.ENDER_BARQUE, 3)));
        look(Kind.CLOUD_SEA_PADDLE_BOAT, 0, VoidRegistries.ITEMS.register("cloud_sea_paddle_boat", () -> item(Kind.CLOUD_SEA_PADDLE_BOAT, 0)));
        look(Kind.CLOUD_SEA_PADDLE_BOAT, 1, VoidRegistries.ITEMS.register("cloud_sea_paddle_boat_dawn", () -> item(Kind.CLOUD_SEA_PADDLE_BOAT, 1)));
        look(Kind.CLOUD_SEA_PADDLE_BOAT, 2, VoidRegistries.ITEMS.register("cloud_sea_paddle_boat_storm", () -> item(Kind.CLOUD_SEA_PADDLE_BOAT, 2)));
        look(Kind.CLOUD_SEA_PADDLE_BOAT, 3, VoidRegistries.ITEMS.register("cloud_sea_paddle_boat_sunset", () -> item(Kind.CLOUD_SEA_PADDLE_BOAT, 3)));
        look(Kind.GOURD_SHIP, 0, VoidRegistries.ITEMS.register("gourd_ship", () -> item(Kind.GOURD_SHIP, 0)));
        look(Kind.GOURD_SHIP, 1, VoidRegistries.ITEMS.register("gourd_ship_purple", () -> item(Kind.GOURD_SHIP, 1)));
        look(Kind.GOURD_SHIP, 2, VoidRegistries.ITEMS.register("gourd_ship_jade", () -> item(Kind.GOURD_SHIP, 2)));
        look(Kind.GOURD_SHIP, 3, VoidRegistries.ITEMS.register("gourd_ship_red", () -> item(Kind.GOURD_SHIP, 3)));
        look(Kind.CRYSTAL_ICE_CLIPPER, 0, VoidRegistries.ITEMS.register("crystal_ice_clipper", () -> item(Kind.CRYSTAL_ICE_CLIPPER, 0)));
        look(Kind.CRYSTAL_ICE_CLIPPER, 1, VoidRegistries.ITEMS.register("crystal_ice_clipper_amethyst", () -> item(Kind.CRYSTAL_ICE_CLIPPER, 1)));
        look(Kind.CRYSTAL_ICE_CLIPPER, 2, VoidRegistries.ITEMS.register("crystal_ice_clipper_frostfire", () -> item(Kind.CRYSTAL_ICE_CLIPPER, 2)));
        look(Kind.CRYSTAL_ICE_CLIPPER, 3, VoidRegistries.ITEMS.register("crystal_ice_clipper_emerald", () -> item(Kind.CRYSTAL_ICE_CLIPPER, 3)));
        look(Kind.MIRROR_SAIL_SHIP, 0, VoidRegistries.ITEMS.register("mirror_sail_ship", () -> item(Kind.MIRROR_SAIL_SHIP, 0)));
        look(Kind.MIRROR_SAIL_SHIP, 1, VoidRegistries.ITEMS.register("mirror_sail_ship_bronze", () -> item(Kind.MIRROR_SAIL_SHIP, 1)));
        look(Kind.MIRROR_SAIL_SHIP, 2, VoidRegistries.ITEMS.register("mirror_sail_ship_moon", () -> item(Kind.MIRROR_SAIL_SHIP, 2)));
        look(Kind.MIRROR_SAIL_SHIP, 3, VoidRegistries.ITEMS.register("mirror_sail_ship_sun", () -> item(Kind.MIRROR_SAIL_SHIP, 3)));
        look(Kind.PORTAL_GALLEON, 0, VoidRegistries.ITEMS.register("portal_galleon", () -> item(Kind.PORTAL_GALLEON, 0)));
        look(Kind.PORTAL_GALLEON, 1, VoidRegistries.ITEMS.register("portal_galleon_crying", () -> item(Kind.PORTAL_GALLEON, 1)));
        look(Kind.PORTAL_GALLEON, 2, VoidRegistries.ITEMS.register("portal_galleon_gilded", () -> item(Kind.PORTAL_GALLEON, 2)));
        look(Kind.PORTAL_GALLEON, 3, VoidRegistries.ITEMS.register("portal_galleon_ender", () -> item(Kind.PORTAL_GALLEON, 3)));
        look(Kind.TURTLE_SHELL_FORTRESS, 0, VoidRegistries.ITEMS.register("turtle_shell_fortress", () -> item(Kind.TURTLE_SHELL_FORTRESS, 0)));
        look(Kind.TURTLE_SHELL_FORTRESS, 1, VoidRegistries.ITEMS.register("turtle_shell_fortress_bronze", () -> item(Kind.TURTLE_SHELL_FORTRESS, 1)));
        look(Kind.TURTLE_SHELL_FORTRESS, 2, VoidRegistries.ITEMS.register("turtle_shell_fortress_black", () -> item(Kind.TURTLE_SHELL_FORTRESS, 2)));
        look(Kind.TURTLE_SHELL_FORTRESS, 3, VoidRegistries.ITEMS.register("turtle_shell_fortress_golden", () -> item(Kind.TURTLE_SHELL_FORTRESS, 3)));
        look(Kind.LANTERN_FESTIVAL_BARGE, 0, VoidRegistries.ITEMS.register("lantern_festival_barge", () -> item(Kind.LANTERN_FESTIVAL_BARGE, 0)));
        look(Kind.LANTERN_FESTIVAL_BARGE, 1, VoidRegistries.ITEMS.register("lantern_festival_barge_golden", () -> item(Kind.LANTERN_FESTIVAL_BARGE, 1)));
        look(Kind.LANTERN_FESTIVAL_BARGE, 2, VoidRegistries.ITEMS.register("lantern_festival_barge_lotus", () -> item(Kind.LANTERN_FESTIVAL_BARGE, 2)));
        look(Kind.LANTERN_FESTIVAL_BARGE, 3, VoidRegistries.ITEMS.register("lantern_festival_barge_jade", () -> item(Kind.LANTERN_FESTIVAL_BARGE, 3)));
        look(Kind.THUNDER_DRUM_WARSHIP, 0, VoidRegistries.ITEMS.register("thunder_drum_warship", () -> item(Kind.THUNDER_DRUM_WARSHIP, 0)));
        look(Kind.THUNDER_DRUM_WARSHIP, 1, VoidRegistries.ITEMS.register("thunder_drum_warship_iron", () -> item(Kind.THUNDER_DRUM_WARSHIP, 1)));
        look(Kind.THUNDER_DRUM_WARSHIP, 2, VoidRegistries.ITEMS.register("thunder_drum_warship_storm", () -> item(Kind.THUNDER_DRUM_WARSHIP, 2)));
        look(Kind.THUNDER_DRUM_WARSHIP, 3, VoidRegistries.ITEMS.register("thunder_drum_warship_crimson", () -> item(Kind.THUNDER_DRUM_WARSHIP, 3)));
        look(Kind.MOBILE_HOME_SHIP, 0, VoidRegistries.ITEMS.register("mobile_home_ship", () -> item(Kind.MOBILE_HOME_SHIP, 0)));
        look(Kind.MOBILE_HOME_SHIP, 1, VoidRegistries.ITEMS.register("mobile_home_ship_tiled", () -> item(Kind.MOBILE_HOME_SHIP, 1)));
        look(Kind.MOBILE_HOME_SHIP, 2, VoidRegistries.ITEMS.register("mobile_home_ship_lacquer", () -> item(Kind.MOBILE_HOME_SHIP, 2)));
        look(Kind.MOBILE_HOME_SHIP, 3, VoidRegistries.ITEMS.register("mobile_home_ship_bamboo", () -> item(Kind.MOBILE_HOME_SHIP, 3)));
        look(Kind.SECT_PAGODA_SHIP, 0, VoidRegistries.ITEMS.register("sect_pagoda_ship", () -> item(Kind.SECT_PAGODA_SHIP, 0)));
        look(Kind.SECT_PAGODA_SHIP, 1, VoidRegistries.ITEMS.register("sect_pagoda_ship_azure", () -> item(Kind.SECT_PAGODA_SHIP, 1)));
        look(Kind.SECT_PAGODA_SHIP, 2, VoidRegistries.ITEMS.register("sect_pagoda_ship_jade", () -> item(Kind.SECT_PAGODA_SHIP, 2)));
        look(Kind.SECT_PAGODA_SHIP, 3, VoidRegistries.ITEMS.register("sect_pagoda_ship_violet", () -> item(Kind.SECT_PAGODA_SHIP, 3)));
        look(Kind.MOBILE_BASE_SHIP, 0, VoidRegistries.ITEMS.register("mobile_base_ship", () -> item(Kind.MOBILE_BASE_SHIP, 0)));
        look(Kind.MOBILE_BASE_SHIP, 1, VoidRegistries.ITEMS.register("mobile_base_ship_bronze", () -> item(Kind.MOBILE_BASE_SHIP, 1)));
        look(Kind.MOBILE_BASE_SHIP, 2, VoidRegistries.ITEMS.register("mobile_base_ship_jade", () -> item(Kind.MOBILE_BASE_SHIP, 2)));
        look(Kind.MOBILE_BASE_SHIP, 3, VoidRegistries.ITEMS.register("mobile_base_ship_iron", () -> item(Kind.MOBILE_BASE_SHIP, 3)));
        look(Kind.SWALLOW_DART, 0, VoidRegistries.ITEMS.register("swallow_dart", () -> item(Kind.SWALLOW_DART, 0)));
        look(Kind.SWALLOW_DART, 1, VoidRegistries.ITEMS.register("swallow_dart_barn", () -> item(Kind.SWALLOW_DART, 1)));
        look(Kind.SWALLOW_DART, 2, VoidRegistries.ITEMS.register("swallow_dart_white", () -> item(Kind.SWALLOW_DART, 2)));
        look(Kind.SWALLOW_DART, 3, VoidRegistries.ITEMS.register("swallow_dart_golden", () -> item(Kind.SWALLOW_DART, 3)));
        look(Kind.METEOR_SHUTTLE, 0, VoidRegistries.ITEMS.register("meteor_shuttle", () -> item(Kind.METEOR_SHUTTLE, 0)));
        look(Kind.METEOR_SHUTTLE, 1, VoidRegistries.ITEMS.register("meteor_shuttle_ember", () -> item(Kind.METEOR_SHUTTLE, 1)));
        look(Kind.METEOR_SHUTTLE, 2, VoidRegistries.ITEMS.register("meteor_shuttle_frost", () -> item(Kind.METEOR_SHUTTLE, 2)));
        look(Kind.METEOR_SHUTTLE, 3, VoidRegistries.ITEMS.register("meteor_shuttle_void", () -> item(Kind.METEOR_SHUTTLE, 3)));
        look(Kind.THUNDERBOLT_SHUTTLE, 0, VoidRegistries.ITEMS.register("thunderbolt_shuttle", () -> item(Kind.THUNDERBOLT_SHUTTLE, 0)));
        look(Kind.THUNDERBOLT_SHUTTLE, 1, VoidRegistries.ITEMS.register("thunderbolt_shuttle_violet", () -> item(Kind.THUNDERBOLT_SHUTTLE, 1)));
        look(Kind.THUNDERBOLT_SHUTTLE, 2, VoidRegistries.ITEMS.register("thunderbolt_shuttle_azure", () -> item(Kind.THUNDERBOLT_SHUTTLE, 2)));
        look(Kind.THUNDERBOLT_SHUTTLE, 3, VoidRegistries.ITEMS.register("thunderbolt_shuttle_golden", () -> item(Kind.THUNDERBOLT_SHUTTLE, 3)));
        look(Kind.STARFALL_ARROW, 0, VoidRegistries.ITEMS.register("starfall_arrow", () -> item(Kind.STARFALL_ARROW, 0)));
        look(Kind.STARFALL_ARROW, 1, VoidRegistries.ITEMS.register("starfall_arrow_sun", () -> item(Kind.STARFALL_ARROW, 1)));
        look(Kind.STARFALL_ARROW, 2, VoidRegistries.ITEMS.register("starfall_arrow_moon", () -> item(Kind.STARFALL_ARROW, 2)));
        look(Kind.STARFALL_ARROW, 3, VoidRegistries.ITEMS.register("starfall_arrow_void", () -> item(Kind.STARFALL_ARROW, 3)));
        look(Kind.EARTH_ESCAPE_SHUTTLE, 0, VoidRegistries.ITEMS.register("earth_escape_shuttle", () -> item(Kind.EARTH_ESCAPE_SHUTTLE, 0)));
        look(Kind.EARTH_ESCAPE_SHUTTLE, 1, VoidRegistries.ITEMS.register("earth_escape_shuttle_red", () -> item(Kind.EARTH_ESCAPE_SHUTTLE, 1)));
        look(Kind.EARTH_ESCAPE_SHUTTLE, 2, VoidRegistries.ITEMS.register("earth_escape_shuttle_granite", () -> item(Kind.EARTH_ESCAPE_SHUTTLE, 2)));
        look(Kind.EARTH_ESCAPE_SHUTTLE, 3, VoidRegistries.ITEMS.register("earth_escape_shuttle_jade", () -> item(Kind.EARTH_ESCAPE_SHUTTLE, 3)));
        look(Kind.WATER_ESCAPE_SHUTTLE, 0, VoidRegistries.ITEMS.register("water_escape_shuttle", () -> item(Kind.WATER_ESCAPE_SHUTTLE, 0)));
        look(Kind.WATER_ESCAPE_SHUTTLE, 1, VoidRegistries.ITEMS.register("water_escape_shuttle_azure", () -> item(Kind.WATER_ESCAPE_SHUTTLE, 1)));
        look(Kind.WATER_ESCAPE_SHUTTLE, 2, VoidRegistries.ITEMS.register("water_escape_shuttle_silver", () -> item(Kind.WATER_ESCAPE_SHUTTLE, 2)));
        look(Kind.WATER_ESCAPE_SHUTTLE, 3, VoidRegistries.ITEMS.register("water_escape_shuttle_abyss", () -> item(Kind.WATER_ESCAPE_SHUTTLE, 3)));
        look(Kind.FIRE_ESCAPE_SHUTTLE, 0, VoidRegistries.ITEMS.register("fire_escape_shuttle", () -> item(Kind.FIRE_ESCAPE_SHUTTLE, 0)));
        look(Kind.FIRE_ESCAPE_SHUTTLE, 1, VoidRegistries.ITEMS.register("fire_escape_shuttle_blue", () -> item(Kind.FIRE_ESCAPE_SHUTTLE, 1)));
        look(Kind.FIRE_ESCAPE_SHUTTLE, 2, VoidRegistries.ITEMS.register("fire_escape_shuttle_white", () -> item(Kind.FIRE_ESCAPE_SHUTTLE, 2)));
        look(Kind.FIRE_ESCAPE_SHUTTLE, 3, VoidRegistries.ITEMS.register("fire_escape_shuttle_black", () -> item(Kind.FIRE_ESCAPE_SHUTTLE, 3)));
        look(Kind.PANGOLIN_SHUTTLE, 0, VoidRegistries.ITEMS.register("pangolin_shuttle", () -> item(Kind.PANGOLIN_SHUTTLE, 0)));
        look(Kind.PANGOLIN_SHUTTLE, 1, VoidRegistries.ITEMS.register("pangolin_shuttle_jade", () -> item(Kind.PANGOLIN_SHUTTLE, 1)));
        look(Kind.PANGOLIN_SHUTTLE, 2, VoidRegistries.ITEMS.register("pangolin_shuttle_iron", () -> item(Kind.PANGOLIN_SHUTTLE, 2)));
        look(Kind.PANGOLIN_SHUTTLE, 3, VoidRegistries.ITEMS.register("pangolin_shuttle_golden", () -> item(Kind.PANGOLIN_SHUTTLE, 3)));

        // A kind added later needs a block like this, including a variant-0 call. Without one,
        // ITEMS has no entry for that kind, and the fallback in item(kind, look, any) has no base
        // item to return.
        look(Kind.REED_LEAF_SKIFF, 0, VoidRegistries.ITEMS.register("reed_leaf_skiff", () -> item(Kind.REED_LEAF_SKIFF, 0)));
        look(Kind.REED_LEAF_SKIFF, 1, VoidRegistries.ITEMS.register("reed_leaf_skiff_autumn", () -> item(Kind.REED_LEAF_SKIFF, 1)));
        look(Kind.REED_LEAF_SKIFF, 2, VoidRegistries.ITEMS.register("reed_leaf_skiff_frost", () -> item(Kind.REED_LEAF_SKIFF, 2)));
        look(Kind.REED_LEAF_SKIFF, 3, VoidRegistries.ITEMS.register("reed_leaf_skiff_dusk", () -> item(Kind.REED_LEAF_SKIFF, 3)));

        look(Kind.FIREFLY_SKIFF, 0, VoidRegistries.ITEMS.register("firefly_skiff", () -> item(Kind.FIREFLY_SKIFF, 0)));
        look(Kind.FIREFLY_SKIFF, 1, VoidRegistries.ITEMS.register("firefly_skiff_amber", () -> item(Kind.FIREFLY_SKIFF, 1)));
        look(Kind.FIREFLY_SKIFF, 2, VoidRegistries.ITEMS.register("firefly_skiff_blue", () -> item(Kind.FIREFLY_SKIFF, 2)));
        look(Kind.FIREFLY_SKIFF, 3, VoidRegistries.ITEMS.register("firefly_skiff_pink", () -> item(Kind.FIREFLY_SKIFF, 3)));

        look(Kind.FISHERS_SAMPAN, 0, VoidRegistries.ITEMS.register("fishers_sampan", () -> item(Kind.FISHERS_SAMPAN, 0)));
        look(Kind.FISHERS_SAMPAN, 1, VoidRegistries.ITEMS.register("fishers_sampan_blue", () -> item(Kind.FISHERS_SAMPAN, 1)));
        look(Kind.FISHERS_SAMPAN, 2, VoidRegistries.ITEMS.register("fishers_sampan_red", () -> item(Kind.FISHERS_SAMPAN, 2)));
        look(Kind.FISHERS_SAMPAN, 3, VoidRegistries.ITEMS.register("fishers_sampan_black", () -> item(Kind.FISHERS_SAMPAN, 3)));

        look(Kind.PEACH_BLOSSOM_SKIFF, 0, VoidRegistries.ITEMS.register("peach_blossom_skiff", () -> item(Kind.PEACH_BLOSSOM_SKIFF, 0)));
        look(Kind.PEACH_BLOSSOM_SKIFF, 1, VoidRegistries.ITEMS.register("peach_blossom_skiff_white", () -> item(Kind.PEACH_BLOSSOM_SKIFF, 1)));
        look(Kind.PEACH_BLOSSOM_SKIFF, 2, VoidRegistries.ITEMS.register("peach_blossom_skiff_crimson", () -> item(Kind.PEACH_BLOSSOM_SKIFF, 2)));
        look(Kind.PEACH_BLOSSOM_SKIFF, 3, VoidRegistries.ITEMS.register("peach_blossom_skiff_immortal", () -> item(Kind.PEACH_BLOSSOM_SKIFF, 3)));

        look(Kind.KOI_LEAP_SKIFF, 0, VoidRegistries.ITEMS.register("koi_leap_skiff", () -> item(Kind.KOI_LEAP_SKIFF, 0)));
        look(Kind.KOI_LEAP_SKIFF, 1, VoidRegistries.ITEMS.register("koi_leap_skiff_gold", () -> item(Kind.KOI_LEAP_SKIFF, 1)));
        look(Kind.KOI_LEAP_SKIFF, 2, VoidRegistries.ITEMS.register("koi_leap_skiff_black", () -> item(Kind.KOI_LEAP_SKIFF, 2)));
        look(Kind.KOI_LEAP_SKIFF, 3, VoidRegistries.ITEMS.register("koi_leap_skiff_azure", () -> item(Kind.KOI_LEAP_SKIFF, 3)));

        look(Kind.TALISMAN_PAPER_SKIFF, 0, VoidRegistries.ITEMS.register("talisman_paper_skiff", () -> item(Kind.TALISMAN_PAPER_SKIFF, 0)));
        look(Kind.TALISMAN_PAPER_SKIFF, 1, VoidRegistries.ITEMS.register("talisman_paper_skiff_purple", () -> item(Kind.TALISMAN_PAPER_SKIFF, 1)));
        look(Kind.TALISMAN_PAPER_SKIFF, 2, VoidRegistries.ITEMS.register("talisman_paper_skiff_gold", () -> item(Kind.TALISMAN_PAPER_SKIFF, 2)));
        look(Kind.TALISMAN_PAPER_SKIFF, 3, VoidRegistries.ITEMS.register("talisman_paper_skiff_blood", () -> item(Kind.TALISMAN_PAPER_SKIFF, 3)));

        look(Kind.FOLDING_FAN_SKIFF, 0, VoidRegistries.ITEMS.register("folding_fan_skiff", () -> item(Kind.FOLDING_FAN_SKIFF, 0)));
        look(Kind.FOLDING_FAN_SKIFF, 1, VoidRegistries.ITEMS.register("folding_fan_skiff_ink", () -> item(Kind.FOLDING_FAN_SKIFF, 1)));
        look(Kind.FOLDING_FAN_SKIFF, 2, VoidRegistries.ITEMS.register("folding_fan_skiff_jade", () -> item(Kind.FOLDING_FAN_SKIFF, 2)));
        look(Kind.FOLDING_FAN_SKIFF, 3, VoidRegistries.ITEMS.register("folding_fan_skiff_gold", () -> item(Kind.FOLDING_FAN_SKIFF, 3)));

        look(Kind.BUTTERFLY_DREAM_BARQUE, 0, VoidRegistries.ITEMS.register("butterfly_dream_barque", () -> item(Kind.BUTTERFLY_DREAM_BARQUE, 0)));
        look(Kind.BUTTERFLY_DREAM_BARQUE, 1, VoidRegistries.ITEMS.register("butterfly_dream_barque_blue", () -> item(Kind.BUTTERFLY_DREAM_BARQUE, 1)));
        look(Kind.BUTTERFLY_DREAM_BARQUE, 2, VoidRegistries.ITEMS.register("butterfly_dream_barque_white", () -> item(Kind.BUTTERFLY_DREAM_BARQUE, 2)));
        look(Kind.BUTTERFLY_DREAM_BARQUE, 3, VoidRegistries.ITEMS.register("butterfly_dream_barque_purple", () -> item(Kind.BUTTERFLY_DREAM_BARQUE, 3)));

        look(Kind.BONE_DRAGON_SHIP, 0, VoidRegistries.ITEMS.register("bone_dragon_ship", () -> item(Kind.BONE_DRAGON_SHIP, 0)));
        look(Kind.BONE_DRAGON_SHIP, 1, VoidRegistries.ITEMS.register("bone_dragon_ship_black", () -> item(Kind.BONE_DRAGON_SHIP, 1)));
        look(Kind.BONE_DRAGON_SHIP, 2, VoidRegistries.ITEMS.register("bone_dragon_ship_jade", () -> item(Kind.BONE_DRAGON_SHIP, 2)));
        look(Kind.BONE_DRAGON_SHIP, 3, VoidRegistries.ITEMS.register("bone_dragon_ship_blood", () -> item(Kind.BONE_DRAGON_SHIP, 3)));

        look(Kind.STAR_CHART_JUNK, 0, VoidRegistries.ITEMS.register("star_chart_junk", () -> item(Kind.STAR_CHART_JUNK, 0)));
        look(Kind.STAR_CHART_JUNK, 1, VoidRegistries.ITEMS.register("star_chart_junk_dawn", () -> item(Kind.STAR_CHART_JUNK, 1)));
        look(Kind.STAR_CHART_JUNK, 2, VoidRegistries.ITEMS.register("star_chart_junk_nebula", () -> item(Kind.STAR_CHART_JUNK, 2)));
        look(Kind.STAR_CHART_JUNK, 3, VoidRegistries.ITEMS.register("star_chart_junk_milky", () -> item(Kind.STAR_CHART_JUNK, 3)));
        // Each supplier builds a new ShipItem with the kind and variant number stored in it. The
        // number given to item() therefore has to agree with the look() number beside it, or the
        // item and its list position disagree about which variant it is.
        look(Kind.ALCHEMY_CAULDRON_SHIP, 0, VoidRegistries.ITEMS.register("alchemy_cauldron_ship", () -> item(Kind.ALCHEMY_CAULDRON_SHIP, 0)));
        look(Kind.ALCHEMY_CAULDRON_SHIP, 1, VoidRegistries.ITEMS.register("alchemy_cauldron_ship_purple", () -> item(Kind.ALCHEMY_CAULDRON_SHIP, 1)));
        look(Kind.ALCHEMY_CAULDRON_SHIP, 2, VoidRegistries.ITEMS.register("alchemy_cauldron_ship_cinnabar", () -> item(Kind.ALCHEMY_CAULDRON_SHIP, 2)));
        look(Kind.ALCHEMY_CAULDRON_SHIP, 3, VoidRegistries.ITEMS.register("alchemy_cauldron_ship_jade", () -> item(Kind.ALCHEMY_CAULDRON_SHIP, 3)));
        look(Kind.FORMATION_ARRAY_SHIP, 0, VoidRegistries.ITEMS.register("formation_array_ship", () -> item(Kind.FORMATION_ARRAY_SHIP, 0)));
        look(Kind.FORMATION_ARRAY_SHIP, 1, VoidRegistries.ITEMS.register("formation_array_ship_gold", () -> item(Kind.FORMATION_ARRAY_SHIP, 1)));
        look(Kind.FORMATION_ARRAY_SHIP, 2, VoidRegistries.ITEMS.register("formation_array_ship_blood", () -> item(Kind.FORMATION_ARRAY_SHIP, 2)));
        look(Kind.FORMATION_ARRAY_SHIP, 3, VoidRegistries.ITEMS.register("formation_array_ship_void", () -> item(Kind.FORMATION_ARRAY_SHIP, 3)));
        look(Kind.HEAVENLY_PALACE_SHIP, 0, VoidRegistries.ITEMS.register("heavenly_palace_ship", () -> item(Kind.HEAVENLY_PALACE_SHIP, 0)));
        look(Kind.HEAVENLY_PALACE_SHIP, 1, VoidRegistries.ITEMS.register("heavenly_palace_ship_jade", () -> item(Kind.HEAVENLY_PALACE_SHIP, 1)));
        look(Kind.HEAVENLY_PALACE_SHIP, 2, VoidRegistries.ITEMS.register("heavenly_palace_ship_purple", () -> item(Kind.HEAVENLY_PALACE_SHIP, 2)));
        look(Kind.HEAVENLY_PALACE_SHIP, 3, VoidRegistries.ITEMS.register("heavenly_palace_ship_moon", () -> item(Kind.HEAVENLY_PALACE_SHIP, 3)));
        look(Kind.TEN_THOUSAND_SWORDS_ARK, 0, VoidRegistries.ITEMS.register("ten_thousand_swords_ark", () -> item(Kind.TEN_THOUSAND_SWORDS_ARK, 0)));
        look(Kind.TEN_THOUSAND_SWORDS_ARK, 1, VoidRegistries.ITEMS.register("ten_thousand_swords_ark_gold", () -> item(Kind.TEN_THOUSAND_SWORDS_ARK, 1)));
        look(Kind.TEN_THOUSAND_SWORDS_ARK, 2, VoidRegistries.ITEMS.register("ten_thousand_swords_ark_frost", () -> item(Kind.TEN_THOUSAND_SWORDS_ARK, 2)));
        look(Kind.TEN_THOUSAND_SWORDS_ARK, 3, VoidRegistries.ITEMS.register("ten_thousand_swords_ark_crimson", () -> item(Kind.TEN_THOUSAND_SWORDS_ARK, 3)));
        look(Kind.KUNPENG_LEVIATHAN, 0, VoidRegistries.ITEMS.register("kunpeng_leviathan", () -> item(Kind.KUNPENG_LEVIATHAN, 0)));
        look(Kind.KUNPENG_LEVIATHAN, 1, VoidRegistries.ITEMS.register("kunpeng_leviathan_gold", () -> item(Kind.KUNPENG_LEVIATHAN, 1)));
        look(Kind.KUNPENG_LEVIATHAN, 2, VoidRegistries.ITEMS.register("kunpeng_leviathan_white", () -> item(Kind.KUNPENG_LEVIATHAN, 2)));
        look(Kind.KUNPENG_LEVIATHAN, 3, VoidRegistries.ITEMS.register("kunpeng_leviathan_abyss", () -> item(Kind.KUNPENG_LEVIATHAN, 3)));
        look(Kind.FLOATING_MOUNTAIN_ARK, 0, VoidRegistries.ITEMS.register("floating_mountain_ark", () -> item(Kind.FLOATING_MOUNTAIN_ARK, 0)));
        look(Kind.FLOATING_MOUNTAIN_ARK, 1, VoidRegistries.ITEMS.register("floating_mountain_ark_snow", () -> item(Kind.FLOATING_MOUNTAIN_ARK, 1)));
        look(Kind.FLOATING_MOUNTAIN_ARK, 2, VoidRegistries.ITEMS.register("floating_mountain_ark_red", () -> item(Kind.FLOATING_MOUNTAIN_ARK, 2)));
        look(Kind.FLOATING_MOUNTAIN_ARK, 3, VoidRegistries.ITEMS.register("floating_mountain_ark_jade", () -> item(Kind.FLOATING_MOUNTAIN_ARK, 3)));
        look(Kind.AZURE_DRAGON_WARSHIP, 0, VoidRegistries.ITEMS.register("azure_dragon_warship", () -> item(Kind.AZURE_DRAGON_WARSHIP, 0)));
        look(Kind.AZURE_DRAGON_WARSHIP, 1, VoidRegistries.ITEMS.register("azure_dragon_warship_jade", () -> item(Kind.AZURE_DRAGON_WARSHIP, 1)));
        look(Kind.AZURE_DRAGON_WARSHIP, 2, VoidRegistries.ITEMS.register("azure_dragon_warship_storm", () -> item(Kind.AZURE_DRAGON_WARSHIP, 2)));
        look(Kind.AZURE_DRAGON_WARSHIP, 3, VoidRegistries.ITEMS.register("azure_dragon_warship_golden", () -> item(Kind.AZURE_DRAGON_WARSHIP, 3)));
        look(Kind.WHITE_TIGER_WARSHIP, 0, VoidRegistries.ITEMS.register("white_tiger_warship", () -> item(Kind.WHITE_TIGER_WARSHIP, 0)));
        look(Kind.WHITE_TIGER_WARSHIP, 1, VoidRegistries.ITEMS.register("white_tiger_warship_frost", () -> item(Kind.WHITE_TIGER_WARSHIP, 1)));
        look(Kind.WHITE_TIGER_WARSHIP, 2, VoidRegistries.ITEMS.register("white_tiger_warship_golden", () -> item(Kind.WHITE_TIGER_WARSHIP, 2)));
        look(Kind.WHITE_TIGER_WARSHIP, 3, VoidRegistries.ITEMS.register("white_tiger_warship_ink", () -> item(Kind.WHITE_TIGER_WARSHIP, 3)));
        look(Kind.VERMILION_BIRD_WARSHIP, 0, VoidRegistries.ITEMS.register("vermilion_bird_warship", () -> item(Kind.VERMILION_BIRD_WARSHIP, 0)));
        look(Kind.VERMILION_BIRD_WARSHIP, 1, VoidRegistries.ITEMS.register("vermilion_bird_warship_golden", () -> item(Kind.VERMILION_BIRD_WARSHIP, 1)));
        look(Kind.VERMILION_BIRD_WARSHIP, 2, VoidRegistries.ITEMS.register("vermilion_bird_warship_azure", () -> item(Kind.VERMILION_BIRD_WARSHIP, 2)));
        look(Kind.VERMILION_BIRD_WARSHIP, 3, VoidRegistries.ITEMS.register("vermilion_bird_warship_ember", () -> item(Kind.VERMILION_BIRD_WARSHIP, 3)));
        look(Kind.BLACK_TORTOISE_ARK, 0, VoidRegistries.ITEMS.register("black_tortoise_ark", () -> item(Kind.BLACK_TORTOISE_ARK, 0)));
        look(Kind.BLACK_TORTOISE_ARK, 1, VoidRegistries.ITEMS.register("black_tortoise_ark_bronze", () -> item(Kind.BLACK_TORTOISE_ARK, 1)));
        look(Kind.BLACK_TORTOISE_ARK, 2, VoidRegistries.ITEMS.register("black_tortoise_ark_jade", () -> item(Kind.BLACK_TORTOISE_ARK, 2)));
        look(Kind.BLACK_TORTOISE_ARK, 3, VoidRegistries.ITEMS.register("black_tortoise_ark_ice", () -> item(Kind.BLACK_TORTOISE_ARK, 3)));
        look(Kind.TAOTIE_MAW_SHIP, 0, VoidRegistries.ITEMS.register("taotie_maw_ship", () -> item(Kind.TAOTIE_MAW_SHIP, 0)));
        look(Kind.TAOTIE_MAW_SHIP, 1, VoidRegistries.ITEMS.register("taotie_maw_ship_patina", () -> item(Kind.TAOTIE_MAW_SHIP, 1)));
        look(Kind.TAOTIE_MAW_SHIP, 2, VoidRegistries.ITEMS.register("taotie_maw_ship_gilded", () -> item(Kind.TAOTIE_MAW_SHIP, 2)));
        look(Kind.TAOTIE_MAW_SHIP, 3, VoidRegistries.ITEMS.register("taotie_maw_ship_blood", () -> item(Kind.TAOTIE_MAW_SHIP, 3)));
        look(Kind.HUNDUN_CHAOS_SHIP, 0, VoidRegistries.ITEMS.register("hundun_chaos_ship", () -> item(Kind.HUNDUN_CHAOS_SHIP, 0)));
        look(Kind.HUNDUN_CHAOS_SHIP, 1, VoidRegistries.ITEMS.register("hundun_chaos_ship_yellow", () -> item(Kind.HUNDUN_CHAOS_SHIP, 1)));
        look(Kind.HUNDUN_CHAOS_SHIP, 2, VoidRegistries.ITEMS.register("hundun_chaos_ship_void", () -> item(Kind.HUNDUN_CHAOS_SHIP, 2)));
        look(Kind.HUNDUN_CHAOS_SHIP, 3, VoidRegistries.ITEMS.register("hundun_chaos_ship_primordial", () -> item(Kind.HUNDUN_CHAOS_SHIP, 3)));
        look(Kind.QIONGQI_SHIP, 0, VoidRegistries.ITEMS.register("qiongqi_ship", () -> item(Kind.QIONGQI_SHIP, 0)));
        look(Kind.QIONGQI_SHIP, 1, VoidRegistries.ITEMS.register("qiongqi_ship_black", () -> item(Kind.QIONGQI_SHIP, 1)));
        look(Kind.QIONGQI_SHIP, 2, VoidRegistries.ITEMS.register("qiongqi_ship_storm", () -> item(Kind.QIONGQI_SHIP, 2)));
        look(Kind.QIONGQI_SHIP, 3, VoidRegistries.ITEMS.register("qiongqi_ship_blood", () -> item(Kind.QIONGQI_SHIP, 3)));
        look(Kind.TAOWU_SHIP, 0, VoidRegistries.ITEMS.register("taowu_ship", () -> item(Kind.TAOWU_SHIP, 0)));
        look(Kind.TAOWU_SHIP, 1, VoidRegistries.ITEMS.register("taowu_ship_ash", () -> item(Kind.TAOWU_SHIP, 1)));
        look(Kind.TAOWU_SHIP, 2, VoidRegistries.ITEMS.register("taowu_ship_rust", () -> item(Kind.TAOWU_SHIP, 2)));
        look(Kind.TAOWU_SHIP, 3, VoidRegistries.ITEMS.register("taowu_ship_night", () -> item(Kind.TAOWU_SHIP, 3)));

    }

    /**
     * Files one variant item. Variant 0 also becomes the kind's base in ITEMS, and every call
     * appends to the kind's LOOKS list, creating the list on first use. The look number is never
     * used as an index, so calls must arrive in ascending order with no gaps for list position and
     * variant number to match.
     */
    private static void look(Kind kind, int look, RegistryObject<Item> item) {
        // A second variant-0 call for the same kind would replace the earlier base in ITEMS, while
        // both items would stay in LOOKS.
        if (look == 0) ITEMS.put(kind, item);
        LOOKS.computeIfAbsent(kind, k -> new java.util.ArrayList<>()).add(item);
    }

    /**
     * Menu factory for the ship hold. It reads three values from the opening buffer in the order
     * rows, ship, bays, so whatever writes that buffer must send the same count in the same order.
     */
    public static final RegistryObject<MenuType<ShipHoldMenu>> HOLD_MENU =
            VoidRegistries.MENU_TYPES.register("ship_hold", () ->
                    IForgeMenuType.create((id, inv, buf) -> {
                        // Rows is clamped to 0..5, so a sent 9 becomes 5 and a negative value
                        // becomes 0. The second container below then gets rows*10 slots but never
                        // fewer than one: 3 rows give 30 slots, 0 rows give 1 and 5 rows give 50.
                        int rows = Math.max(0, Math.min(
                                5, buf.m_130242_()));
                        // The ship value is passed through to the menu unclamped.
                        int ship = buf.m_130242_();
                        // Bays is clamped to 1..20, so 0 becomes 1 and 25 becomes 20, and it sizes
                        // the third container directly. The first container is 4 slots whatever
                        // the buffer holds.
                        int bays = Math.max(1, Math.min(20, buf.m_130242_()));
                        // clientseitige Container-Attrappen
                        return new ShipHoldMenu(id, inv,
                                new SimpleContainer(4),
                                new SimpleContainer(Math.max(1, rows * 10)),
                                new SimpleContainer(bays), rows, ship);
                    }));

    /**
     * Menu factory for the ship store. It reads room and then shown from the buffer without bounds
     * checks and passes both straight to ShipStoreMenu.
     */
    public static final RegistryObject<MenuType<ShipStoreMenu>> STORE_MENU =
            VoidRegistries.MENU_TYPES.register("ship_store", () ->
                    IForgeMenuType.create((id, inv, buf) -> {
                        // Read order matters: swapping the writer's order would silently swap room
                        // and shown, since both are plain ints.
                        int room = buf.m_130242_();
                        int shown = buf.m_130242_();
                        return new ShipStoreMenu(id, inv, room, shown);
                    }));

    // ── Artefakt-Geister: eigener Tag und gemeinsamer forge-Tag ──
    public static final net.minecraft.tags.TagKey<net.minecraft.world.item.Item> ARTIFACT_SPIRITS =
            net.minecraft.tags.TagKey.m_203882_(Registries.f_256913_,
                    new ResourceLocation("teldavo_void_incursion", "artifact_spirits"));
    /**
     * Uses the same path as ARTIFACT_SPIRITS but under the forge namespace instead of this mod's.
     * artifactSpirit accepts a stack that carries either tag.
     */
    public static final net.minecraft.tags.TagKey<net.minecraft.world.item.Item> SHARED_ARTIFACT_SPIRITS =
            net.minecraft.tags.TagKey.m_203882_(Registries.f_256913_,
                    new ResourceLocation("forge", "artifact_spirits"));
    /**
     * The artifact-spirit item uses the same property chain as ship items (1 passed to m_41487_,
     * then m_41486_), but with a fixed EPIC rarity instead of one derived from a Kind.
     */
    public static final RegistryObject<Item> ARTIFACT_SPIRIT =
            VoidRegistries.ITEMS.register("artifact_spirit", () -> new ArtifactSpiritItem(
                    new Item.Properties().m_41487_(1).m_41486_()
                            .m_41497_(net.minecraft.world.item.Rarity.EPIC)));

    /** Ob der Stapel einen der beiden Artefakt-Geister-Tags trägt. */
    public static boolean artifactSpirit(ItemStack stack) {
        // Stacks for which m_41619_ returns true are rejected before either tag is checked.
        // Otherwise this mod's tag is tried first, and the forge tag only if that one is absent.
        return !stack.m_41619_() && (stack.m_204117_(ARTIFACT_SPIRITS) || stack.m_204117_(SHARED_ARTIFACT_SPIRITS));
    }

    // ── Schiffs-Steine: je Güte ein Item-Tag ship_stones/{low,mid,high,supreme} ──
    public static final List<net.minecraft.tags.TagKey<net.minecraft.world.item.Item>> STONES =
            List.of(stones("low"), stones("mid"), stones("high"), stones("supreme"));

    /**
     * Public entry to the ship-stone tag for any grade string. A new TagKey is built on each call,
     * so a grade outside the four in STONES still yields a key, just for a path none of the code
     * here uses.
     */
    public static net.minecraft.tags.TagKey<net.minecraft.world.item.Item> stonesOf(String grade) {
        return stones(grade);
    }

    /**
     * All ship-stone tags live at teldavo_void_incursion:ship_stones/<grade>, e.g.
     * ship_stones/high. STONES holds them as low, mid, high, supreme, so list index 0..3 is the
     * rank.
     */
    private static net.minecraft.tags.TagKey<net.minecraft.world.item.Item> stones(String grade) {
        // Builds the key in this mod's namespace with the path ship_stones/ followed by the grade,
        // so grade low gives teldavo_void_incursion:ship_stones/low.
        return net.minecraft.tags.TagKey.m_203882_(Registries.f_256913_,
                new ResourceLocation("teldavo_void_incursion", "ship_stones/" + grade));
    }

    /**
     * Supplier body for the first three kinds' base items, identical to asking for variant 0.
     */
    private static Item item(Kind kind) {
        return item(kind, 0);
    }

    /**
     * Builds the actual ShipItem, which stores the kind and variant number. Its rarity comes from
     * rarity(kind) alone, so every variant of one kind shares the same rarity.
     */
    private static Item item(Kind kind, int look) {
        return new ShipItem(kind, look, new Item.Properties().m_41487_(1)
                .m_41486_()
                .m_41497_(rarity(kind)));
    }


    /** Anzahl Fassungen einer Schiffsart. */
    public static int looks(Kind kind) { List<RegistryObject<Item>> l = LOOKS.get(kind); return l == null || l.isEmpty() ? 1 : l.size(); }
    /** Die Fassung look — fällt bei ungültigem Index auf die Basis zurück. */
    public static Item item(Kind kind, int look, boolean any) { List<RegistryObject<Item>> l = LOOKS.get(kind); return l != null && look >= 0 && look < l.size() ? l.get(look).get() : ITEMS.get(kind).get(); }
    /**
     * Returns the path of the variant's registry id, such as lantern_junk_moon for LANTERN_JUNK
     * variant 2. It returns kind.id for a negative or too-large index, or for a kind with no list.
     * The name is read from the registry handle, not from a built item.
     */
    public static String lookName(Kind kind, int look) { List<RegistryObject<Item>> l = LOOKS.get(kind); return l != null && look >= 0 && look < l.size() ? l.get(look).getId().m_135815_() : kind.id; }

    /**
     * Calling this static method first completes VoidShips' own static initialiser, so every
     * deferred registration above has been queued before the six calls below run in the order
     * shown.
     */
    public static void init() {
        Shipwright.init();
        ShipNetwork.register();
        ShipCrews.init();
        ShipModuleItems.init();
        ShipDocks.init();
        ShipTalismanItem.init();
    }

    /** The kind of a ship entity type; unknown types fall back to JADE_LEAF_SKIFF. */
    public static Kind kindOf(EntityType<?> type) {
        // Locks the same monitor as the registration supplier, so this read sees entries written
        // on whichever thread built the types.
        synchronized (KIND_OF) {
            Kind k = KIND_OF.get(type);
            // A type with no entry, including a ship type asked about before its supplier ran,
            // yields JADE_LEAF_SKIFF instead of null. The result alone therefore cannot tell an
            // unknown type from a real skiff.
            return k == null ? Kind.JADE_LEAF_SKIFF : k;
        }
    }

    /** All base ship items. */
    public static List<RegistryObject<Item>> items() {
        // Takes a snapshot of the current base items in Kind declaration order. Later puts into
        // ITEMS do not show up in a list already returned.
        return java.util.Collections.unmodifiableList(List.copyOf(ITEMS.values()));
    }

    /**
     * Maps grade to rarity in three bands: 0 or below is UNCOMMON, 1 and 2 are RARE, and 3 and
     * above are EPIC. For example, a grade-2 kind is RARE and a grade-4 kind is EPIC.
     */
    static Rarity rarity(Kind kind) {
        return kind.grade <= 0 ? Rarity.UNCOMMON
                : kind.grade <= 2 ? Rarity.RARE : Rarity.EPIC;
    }
}
