package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.alloy.AlloyCodex;
import com.teldavo.voidincursion.alloy.AlloyPartItem;
import com.teldavo.voidincursion.alloy.ComponentItem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A made module remembers what it is made of. {@code Rules} computes from the alloys of its parts
 * a factor on a thousandth scale: its grade &middot; factor is what the module does. Unmade, the
 * module is exactly its grade: a factor of 1000.
 */
public final class ModuleMake {

    /**
     * What a module made from an alloy does: a factor on a module made of steel. The harder the
     * plate, the tougher the hull, kept between 300 and 3000. The brittle ones — the ceramics and
     * the semiconductors — come back at six-tenths; the liquids spill, and come back at
     * three-tenths ({@code hull}).
     * <p>
     * A shield follows the weaker qi of its lens and plate; a qi-proof part cuts it down, a
     * reflecting part lifts it ({@code shield}).
     * <p>
     * A generator follows its core's magnetism, bent by the hardness of its bearing
     * ({@code generator}).
     * <p>
     * A battery and a vaporiser follow their wire's conduction; a superconductor gives 2000
     * ({@code wire}). An energy module follows its coil's conduction and qi ({@code energy}).
     * <p>
     * A lox tank follows how its plate takes the cold ({@code cold}); a vent runs as hard as its
     * gears ({@code fan}).
     */
    public static final class Rules {
        public static final int    STEEL       = 1000;
        public static final int    HARD        = 2000;
        public static final int    HULL_LEAST  = 300;
        public static final int    HULL_MOST   = 3000;
        public static final int    BRITTLE     = 600;
        public static final int    QI_PROOF    = 300;
        public static final int    REFLECTOR   = 200;   // on top of the qi, for a reflecting part

        public static final int    CORE_PERMANENT = 1500;
        public static final int    CORE_SOFT      = 1400;
        public static final int    CORE_MAGNETIC  = 1200;
        public static final int    CORE_WEAK      = 1000;
        public static final int    CORE_NONE      = 800;
        public static final int    BEARING_LEAST  = 700;
        public static final int    BEARING_MOST   = 1300;
        public static final int    CURRENT        = 30000; // conduction that makes a wire as good as steel's factor
        public static final int    WIRE_LEAST     = 500;
        public static final int    WIRE_MOST      = 1500;
        public static final int    SUPERCONDUCTOR = 2000;

        public static final int    COLD_INVAR  = 1500;
        public static final int    COLD_FCC    = 1200;
        public static final int    COLD_HEX    = 1000;
        public static final int    COLD_BCC    = 600;
        public static final int    COLD_OTHER  = 800;
        public static final int    COLD_LIQUID = 300;

        private Rules() {}

        /** A stamped part: its alloy's figures and its family's physics. */
        public record Figures(int hardness, int conduction, int qi, String magnet, String structure,
                              boolean superconductor, boolean qiProof, boolean reflector,
                              boolean softMagnet, String lattice, boolean invar) {}

        /** The made module's factor, on a thousandth scale.
         *  A module with nothing made is its grade: 1000. */
        public static int factor(ShipModules.Kind kind, Map<String, Figures> parts) {
            // A missing part leaves its rule at 1000, and kinds not listed are never changed by
            // their make. A CO2 tank follows the hull rule and a vaporiser's coil follows the wire
            // rule.
            return switch (kind) {
                case HULL      -> hull(parts.get("plate"));
                case SHIELD    -> shield(parts.get("lens"), parts.get("plate"));
                case GENERATOR -> generator(parts.get("core"), parts.get("bearing"));
                case BATTERY   -> wire(parts.get("wire"));
                case ENERGY    -> energy(parts.get("coil"));
                case LOX_TANK  -> cold(parts.get("plate"));
                case VAPORIZER -> wire(parts.get("coil"));
                case CO2_TANK  -> hull(parts.get("plate"));
                case CO2_VENT  -> fan(parts.get("gear"));
                default        -> STEEL;
            };
        }

        static int hull(@Nullable Figures plate) {
            if (plate == null) return STEEL;
            if ("liquid".equals(plate.structure())) return HULL_LEAST;   // no shape, no stopping
            // A hardness of 2000 gives 1000, 500 gives sqrt(0.25) = 500, and 8000 gives 2000.
            // Negative hardness counts as 0, which the clamp then lifts to 300.
            double factor = STEEL * Math.sqrt(Math.max(0, plate.hardness()) / (double) (HARD));
            if ("ceramic".equals(plate.structure())
                    || "semiconductor".equals(plate.structure())) factor = factor * BRITTLE / STEEL;
            // Reaching the 3000 ceiling takes hardness 18000 (sqrt 9).
            return clamp((int) Math.round(factor), HULL_LEAST, HULL_MOST);
        }

        static int shield(@Nullable Figures lens, @Nullable Figures plate) {
            // a qi-proof part stops the qi the shield is made of
            if ((lens != null && lens.qiProof()) || (plate != null && plate.qiProof())) return QI_PROOF;
            // the weaker part holds the barrier up
            int lo = lens == null ? 0 : lens.qi(), hi = plate == null ? 0 : plate.qi();
            // A missing part counts as qi 0, so one part alone lifts nothing. Lens qi 200 and
            // plate qi 500 give 1200, and a reflector makes it 1400. A qi-proof part is tested
            // first, so a qi-proof reflector still gives 300. This factor is not clamped.
            int factor = STEEL + Math.min(lo, hi);
            if ((lens != null && lens.reflector()) || (plate != null && plate.reflector())) factor += REFLECTOR;
            return factor;
        }

        /**
         * core.magnet() must not be null here, since a switch on a null string throws.
         */
        static int generator(@Nullable Figures core, @Nullable Figures bearing) {
            // the core sets the pull: soft-magnetic first, else by its magnetism
            int core$ = core == null ? STEEL
                    : core.softMagnet() ? CORE_SOFT
                    : switch (core.magnet()) {
                        case "permanent" -> CORE_PERMANENT;
                        case "magnetic"  -> CORE_MAGNETIC;
                        case "weak"      -> CORE_WEAK;
                        default          -> CORE_NONE;
                    };
            // the bearing bends it by its hardness, within its bounds
            int bearing$ = bearing == null ? STEEL
                    : clamp((int) Math.round(STEEL * Math.sqrt(Math.max(0, bearing.hardness()) / (double) (HARD))),
                            BEARING_LEAST, BEARING_MOST);
            // Both factors are thousandths, so their product is scaled back once. A permanent core
            // on the hardest bearing gives 1500 * 1300 / 1000 = 1950. The worst case, no magnetism
            // on the softest bearing, gives 560.
            return core$ * bearing$ / STEEL;
        }

        static int wire(@Nullable Figures wire) {
            if (wire == null) return STEEL;
            // A superconductor bypasses the 1500 ceiling.
            if (wire.superconductor()) return SUPERCONDUCTOR;
            // a fourth root keeps the spread of conductions narrow
            double factor = STEEL * Math.pow(Math.max(0, wire.conduction()) / (double) (CURRENT), 0.25);
            return clamp((int) Math.round(factor), WIRE_LEAST, WIRE_MOST);
        }

        /** A cold tank's factor: a liquid plate holds nothing, invar does not bend, and otherwise
         *  the plate's lattice decides. */
        static int cold(@Nullable Figures plate) {
            if (plate == null) return STEEL;
            // Liquid is tested before invar, so a liquid invar plate still gives 300.
            if ("liquid".equals(plate.structure())) return COLD_LIQUID;
            if (plate.invar()) return COLD_INVAR;
            // A null lattice reads as "" and falls to COLD_OTHER rather than throwing.
            return switch (plate.lattice() == null ? "" : plate.lattice()) {
                case "fcc" -> COLD_FCC;
                case "hex" -> COLD_HEX;
                case "bcc" -> COLD_BCC;
                default    -> COLD_OTHER;
            };
        }

        /** A vent's factor: its gears' hardness, within the bearing's bounds. */
        static int fan(@Nullable Figures gear) {
            if (gear == null) return STEEL;
            // This uses the bearing's curve and bounds: hardness 500 gives 500, clamped up to 700.
            return clamp((int) Math.round(STEEL * Math.sqrt(Math.max(0, gear.hardness()) / (double) (HARD))),
                    BEARING_LEAST, BEARING_MOST);
        }

        /** An energy module's factor: its coil as a wire, lifted by half the coil's qi. */
        static int energy(@Nullable Figures coil) {
            if (coil == null) return STEEL;
            // Qi 400 lifts a 1000 wire to 1200, and a superconducting coil of qi 400 gives 2400.
            // qi / 2 truncates, and nothing is clamped.
            return wire(coil) * (STEEL + coil.qi() / 2) / STEEL;
        }

        /**
         * Assumes lo <= hi.
         */
        static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }
    }

    private ModuleMake() {}

    public static final String MAKE = "Make";

    /** Remember what this module was made of, the moment it is. Modules fed into the grid pass on
     *  what they were made of; the parts fed in override that, and of two parts of one kind the
     *  weaker counts. */
    public static void record(Container grid, ItemStack made) {
        // Anything that is not a ship module is left without a stamp.
        ShipModuleItem module = ShipModuleItem.of(made);
        if (module == null) return;
        // Insertion order is kept, and it is the order the tooltip lists parts in.
        Map<String, String> make = new LinkedHashMap<>();
        // modules fed in pass on what they were made of
        for (int i = 0; i < grid.m_6643_(); i++) {
            ItemStack in = grid.m_8020_(i);
            // Records are merged in slot order, so for the same part kind a later module's record
            // replaces an earlier one's. No weaker test is applied here.
            if (ShipModuleItem.of(in) != null) make.putAll(of(in));
        }
        Map<String, String> fresh = new HashMap<>();
        for (int i = 0; i < grid.m_6643_(); i++) {
            ItemStack in = grid.m_8020_(i);
            String kind = null; AlloyCodex.Alloy alloy = null;
            if (in.m_41720_() instanceof AlloyPartItem part) { kind = part.kind(); alloy = part.alloy(); }
            else if (in.m_41720_() instanceof ComponentItem component) {
                kind = component.kind(); alloy = ComponentItem.alloyOf(in);
            }
            if (kind == null || alloy == null) continue;
            String had = fresh.get(kind);
            // Only a strictly weaker alloy replaces the one held, so on a tie the first in slot
            // order stays. A part kind the module's rule ignores always ties.
            if (had == null || weaker(module.kind(), kind, alloy.id(), had)) fresh.put(kind, alloy.id());
        }
        // the parts fed in win over what a module passed on
        make.putAll(fresh);
        // With nothing to record the stack keeps no Make tag and reads as unmade, a factor of
        // 1000.
        if (make.isEmpty()) return;
        CompoundTag tag = new CompoundTag();
        make.forEach(tag::m_128359_);
        made.m_41784_().m_128365_(MAKE, tag);
    }

    /** The parts it was made of, kind to alloy id. */
    public static Map<String, String> of(ItemStack stack) {
        Map<String, String> out = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        // A missing Make entry, or one of another type, yields an empty map, the same as unmade.
        if (tag == null || !tag.m_128425_(MAKE, 10)) return out;   // 10: a compound tag
        CompoundTag make = tag.m_128469_(MAKE);
        for (String kind : make.m_128431_()) out.put(kind, make.m_128461_(kind));
        return out;
    }

    /** The module's real factor, on a thousandth scale. */
    public static int factor(ItemStack stack) {
        ShipModuleItem module = ShipModuleItem.of(stack);
        if (module == null) return Rules.STEEL;
        // Parts whose alloy or family is unknown are dropped by figures, so their rule falls back
        // to 1000.
        return Rules.factor(module.kind(), figures(of(stack)));
    }

    /** A grade's worth for this module: the grade's value scaled by the module's factor. */
    public static long made(ItemStack stack, long byGrade) {
        // A grade worth 50 at factor 1200 gives 60. The division truncates, so 10 at 1234 gives
        // 12.
        return byGrade * factor(stack) / Rules.STEEL;
    }

    /** Does this alloy, as the part of this kind, make the module weaker than that one. */
    private static boolean weaker(ShipModules.Kind module, String part, String alloy, String than) {
        // Each alloy is judged alone as the only part, so the rest of the grid cannot sway the
        // choice.
        Map<String, Rules.Figures> a = figures(Map.of(part, alloy));
        Map<String, Rules.Figures> b = figures(Map.of(part, than));
        return Rules.factor(module, a) < Rules.factor(module, b);
    }

    /** The parts' figures: what each is made of, and what the alloy makes it. */
    static Map<String, Rules.Figures> figures(Map<String, String> make) {
        Map<String, Rules.Figures> out = new HashMap<>();
        AlloyCodex codex = AlloyCodex.get();
        make.forEach((part, id) -> {
            AlloyCodex.Alloy a = codex.alloys.get(id);
            AlloyCodex.Physics p = a == null ? null : codex.physics.get(a.family());
            // An unknown alloy id, or a family with no physics, leaves this part out entirely.
            if (p == null) return;
            out.put(part, new Rules.Figures(a.hardness(), a.conduction(), a.qi(), p.magnet(), p.structure(),
                    p.specials().stream().anyMatch(s -> s.startsWith("superconductor")),
                    p.specials().contains("qi_proof"), p.roles().contains("reflector"),
                    p.roles().contains("soft_magnet"), p.lattice(), p.specials().contains("invar")));
        });
        return out;
    }
}
