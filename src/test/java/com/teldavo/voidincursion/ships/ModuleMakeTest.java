/*
 * Pins how ModuleMake.Rules.factor turns a module kind and a map of named part figures into a
 * factor in thousandths, where 1000 leaves the module as graded. The two helpers build Figures
 * records: part() sets the five plain figures with every special property off and no lattice,
 * while special() fixes hardness 2000, conduction 30000, qi 400 and no magnet so that only the
 * special flags, lattice and structure vary. Each test then checks one kind's rule at its bounds
 * and its special cases, and confirms kinds without a rule stay at 1000.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** ModuleMake.Rules: the factor a module's parts give it, on a thousandth scale. */
class ModuleMakeTest {

    static ModuleMake.Rules.Figures part(int hardness, int conduction, int qi, String magnet, String structure) {
        return new ModuleMake.Rules.Figures(hardness, conduction, qi, magnet, structure, false, false, false, false, null, false);
    }

    /**
     * Arguments follow the Figures order: superconductor, qi-proof, reflector, soft magnet,
     * lattice, invar, with structure moved to the end here.
     */
    static ModuleMake.Rules.Figures special(boolean superconductor, boolean qiProof, boolean reflector, boolean softMagnet,
            String lattice, boolean invar, String structure) {
        return new ModuleMake.Rules.Figures(2000, 30000, 400, "none", structure, superconductor, qiProof, reflector,
                softMagnet, lattice, invar);
    }

    @Test
    void hullsFollowThePlatesHardnessWithinBounds() {
        assertEquals(1000, ModuleMake.Rules.factor(ShipModules.Kind.HULL, Map.of()), "unmade is its grade");
        // Hardness 2000 is neutral: a quarter of it (500) halves the factor and four times it
        // (8000) doubles it.
        assertEquals(1000, ModuleMake.Rules.factor(ShipModules.Kind.HULL, Map.of("plate", part(2000, 0, 0, "none", "metal"))));
        assertEquals(500, ModuleMake.Rules.factor(ShipModules.Kind.HULL, Map.of("plate", part(500, 0, 0, "none", "metal"))));
        assertEquals(2000, ModuleMake.Rules.factor(ShipModules.Kind.HULL, Map.of("plate", part(8000, 0, 0, "none", "metal"))));
        // Results stay between 300 and 3000, so very hard and very soft plates both stop at a
        // bound.
        assertEquals(3000, ModuleMake.Rules.factor(ShipModules.Kind.HULL, Map.of("plate", part(50000, 0, 0, "none", "metal"))));
        assertEquals(300, ModuleMake.Rules.factor(ShipModules.Kind.HULL, Map.of("plate", part(10, 0, 0, "none", "metal"))));
        // A ceramic plate of neutral hardness gives 600, and a liquid structure sinks even a hard
        // plate to the 300 floor.
        assertEquals(600, ModuleMake.Rules.factor(ShipModules.Kind.HULL, Map.of("plate", part(2000, 0, 0, "none", "ceramic"))));
        assertEquals(300, ModuleMake.Rules.factor(ShipModules.Kind.CO2_TANK, Map.of("plate", part(8000, 0, 0, "none", "liquid"))));
        assertEquals(1000, ModuleMake.Rules.factor(ShipModules.Kind.DETECTION, Map.of("plate", part(8000, 0, 0, "none", "metal"))),
                "kinds without a rule are never changed");
    }

    @Test
    void shieldsFollowTheWeakerQiAndAreStoppedByQiProofParts() {
        var lens = part(0, 0, 200, "none", "metal");
        var plate = part(0, 0, 500, "none", "metal");
        // With qi 200 and 500 the weaker 200 sets the factor, 1200.
        assertEquals(1200, ModuleMake.Rules.factor(ShipModules.Kind.SHIELD, Map.of("lens", lens, "plate", plate)));
        assertEquals(1000, ModuleMake.Rules.factor(ShipModules.Kind.SHIELD, Map.of("plate", plate)), "one part alone lifts nothing");
        // A reflector plate raises the pair to 1400, yet a qi-proof lens drops it to 300 even with
        // reflector set.
        assertEquals(1400, ModuleMake.Rules.factor(ShipModules.Kind.SHIELD,
                Map.of("lens", lens, "plate", special(false, false, true, false, null, false, "metal"))));
        assertEquals(300, ModuleMake.Rules.factor(ShipModules.Kind.SHIELD,
                Map.of("lens", special(false, true, true, false, null, false, "metal"), "plate", plate)));
    }

    @Test
    void generatorsBatteriesAndEnergyFollowMagnetismAndConduction() {
        var hardest = part(50000, 0, 0, "none", "metal");
        // A permanent-magnet core with the hardest bearing gives 1950; a plain core with the
        // softest bearing gives 560.
        assertEquals(1950, ModuleMake.Rules.factor(ShipModules.Kind.GENERATOR,
                Map.of("core", part(0, 0, 0, "permanent", "metal"), "bearing", hardest)));
        assertEquals(560, ModuleMake.Rules.factor(ShipModules.Kind.GENERATOR,
                Map.of("core", part(0, 0, 0, "none", "metal"), "bearing", part(1, 0, 0, "none", "metal"))));
        // A soft-magnet core alone gives 1400 with no bearing, outranking the magnet field.
        assertEquals(1400, ModuleMake.Rules.factor(ShipModules.Kind.GENERATOR,
                Map.of("core", special(false, false, false, true, null, false, "metal"))), "soft magnets come first");
        // Conduction 30000 is neutral for a battery wire; conduction 1 halves it.
        assertEquals(1000, ModuleMake.Rules.factor(ShipModules.Kind.BATTERY, Map.of("wire", part(0, 30000, 0, "none", "metal"))));
        assertEquals(500, ModuleMake.Rules.factor(ShipModules.Kind.BATTERY, Map.of("wire", part(0, 1, 0, "none", "metal"))));
        // A superconducting coil doubles a vaporizer.
        assertEquals(2000, ModuleMake.Rules.factor(ShipModules.Kind.VAPORIZER,
                Map.of("coil", special(true, false, false, false, null, false, "metal"))));
        assertEquals(2400, ModuleMake.Rules.factor(ShipModules.Kind.ENERGY,
                Map.of("coil", special(true, false, false, false, null, false, "metal"))), "qi 400 lifts by a fifth");
    }

    @Test
    void coldTanksGoByLatticeAndVentsByGearHardness() {
        // In a liquid-oxygen tank, invar lifts bcc to 1500 and liquid sinks fcc to 300; without
        // invar fcc gives 1200, bcc 600 and no lattice 800.
        assertEquals(1500, ModuleMake.Rules.factor(ShipModules.Kind.LOX_TANK, Map.of("plate", special(false, false, false, false, "bcc", true, "metal"))));
        assertEquals(300, ModuleMake.Rules.factor(ShipModules.Kind.LOX_TANK, Map.of("plate", special(false, false, false, false, "fcc", true, "liquid"))));
        assertEquals(1200, ModuleMake.Rules.factor(ShipModules.Kind.LOX_TANK, Map.of("plate", special(false, false, false, false, "fcc", false, "metal"))));
        assertEquals(600, ModuleMake.Rules.factor(ShipModules.Kind.LOX_TANK, Map.of("plate", special(false, false, false, false, "bcc", false, "metal"))));
        assertEquals(800, ModuleMake.Rules.factor(ShipModules.Kind.LOX_TANK, Map.of("plate", special(false, false, false, false, null, false, "metal"))));
        // Vent gear hardness 500 gives 700 and 50000 gives 1300.
        assertEquals(700, ModuleMake.Rules.factor(ShipModules.Kind.CO2_VENT, Map.of("gear", part(500, 0, 0, "none", "metal"))));
        assertEquals(1300, ModuleMake.Rules.factor(ShipModules.Kind.CO2_VENT, Map.of("gear", part(50000, 0, 0, "none", "metal"))));
    }
}
