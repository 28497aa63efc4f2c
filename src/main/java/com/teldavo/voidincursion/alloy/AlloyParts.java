package com.teldavo.voidincursion.alloy;

import java.util.Map;

/** The naming of the parts and their tags. */
public final class AlloyParts {
    private AlloyParts() {}

    /** The component kinds, by the folder each takes in Forge's tags. */
    public static final Map<String, String> FOLDERS = Map.ofEntries(
            Map.entry("plate", "plates"), Map.entry("rod", "rods"), Map.entry("wire", "wires"),
            Map.entry("coil", "coils"), Map.entry("gear", "gears"), Map.entry("bearing", "bearings"),
            Map.entry("casing", "casings"), Map.entry("lens", "lenses"),
            Map.entry("core", "cores"), Map.entry("spring", "springs"));

    public static String name(String family, String kind) {
        // name("bronze", "plate") gives alloy_bronze_plate.
        return "alloy_" + family + "_" + kind;
    }

    /** The Forge tag a kind of a family files under — {@code plates/bronze}. */
    public static String forgeTag(String family, String kind) {
        // Only kinds in FOLDERS get a real folder. Any other kind concatenates as null/<family>.
        return FOLDERS.get(kind) + "/" + family;
    }

    /** The kind's own tag, grouping it across metals. */
    public static String partsTag(String kind) {
        // partsTag("gear") gives alloy_parts/gear.
        return "alloy_parts/" + kind;
    }
}
