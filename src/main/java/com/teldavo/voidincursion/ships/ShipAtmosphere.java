package com.teldavo.voidincursion.ships;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.ITagManager;

/**
 * Life support: liquid oxygen is warmed into cabin air, and the CO₂ the
 * breathers give off is stored, vented, or handed to tanks at a dock.
 *
 * <p>Both gases are fluids found by Forge tag
 * ({@code forge:liquid_oxygen} and {@code forge:carbon_dioxide}).</p>
 */
public final class ShipAtmosphere {

    /**
     * Holder of static rules and tick steps only; never instantiated.
     */
    private ShipAtmosphere() {
    }

    /** Forge tag for liquid oxygen. */
    public static final TagKey<Fluid> LIQUID_OXYGEN =
        FluidTags.create(new ResourceLocation("forge", "liquid_oxygen"));

    /** Forge tag for carbon dioxide. */
    public static final TagKey<Fluid> CARBON_DIOXIDE =
        FluidTags.create(new ResourceLocation("forge", "carbon_dioxide"));

    /**
     * Prefix for every air message key; toldKey and docked append the suffix.
     */
    private static final String KEY = "message.teldavo_void_incursion.air.";

    /**
     * Pure arithmetic with no world access, so each rule can be checked on plain numbers.
     */
    public static final class Rules {

        private Rules() {
        }

        /** Gas one unit of liquid oxygen warms into. */
        public static final int LOX_EXPANSION = 861;

        /** Most liquid oxygen drawn from neighbouring tanks in one docking pass. */
        public static final int LOX_DOCK_PACE = 1000;

        /** Most CO₂ breaths handed to neighbouring tanks in one docking pass. */
        public static final int CO2_DOCK_PACE = 100;

        /** CO₂ each seat adds to the cabin's lethal limit. */
        public static final int CO2_PER_SEAT = 1000 / 100 * 60;

        /** Per-mille of the lethal limit at which the cabin turns stale. */
        public static final int STALE_AT = 500;

        /** Damage a breather takes each second the cabin is foul. */
        public static final float CHOKE_BLOW = 2.0F;

        /** CO₂ the cabin holds before it is lethal. */
        public static int co2Most(int seats) {
            // A seatless ship counts as one seat. CO2_PER_SEAT is 1000 / 100 * 60 = 600 in integer
            // math, so 3 seats give 1800.
            return Math.max(1, seats) * CO2_PER_SEAT;
        }

        // ── the three states a cabin can be in ──

        public static final int FRESH = 0;
        public static final int STALE = 1;
        public static final int FOUL = 2;

        /**
         * A limit of zero or less, or no CO₂ at all, always reads FRESH.
         */
        public static int state(int co2, int most) {
            if (most <= 0 || co2 <= 0) {
                return FRESH;
            }
            if (co2 >= most) {
                return FOUL;
            }
            // Long math keeps co2 * 1000 from overflowing. With a limit of 600, 300 CO₂ is exactly
            // half and reads STALE, while 299 reads FRESH.
            return (long) co2 * 1000 >= (long) most * STALE_AT ? STALE : FRESH;
        }

        /** Each breather adds one unit of CO₂. */
        public static int breathedOut(int co2, int breathers) {
            // Summed in long and capped at Integer.MAX_VALUE so a full cabin cannot wrap negative.
            // Negative inputs count as zero.
            return (int) Math.min((long) Integer.MAX_VALUE,
                (long) Math.max(0, co2) + Math.max(0, breathers));
        }

        // ── venting ──

        /** Vents up to {@code vents} CO₂, never below zero. */
        public static int vented(int co2, int vents) {
            // A negative vent pace vents nothing.
            return Math.max(0, co2 - Math.max(0, vents));
        }

        // ── airing out ──

        /** Clears a sixtieth of the lethal limit, at least one unit. */
        public static int aired(int co2, int most) {
            int per = Math.max(1, most);
            // Ceiling of limit / 60. A limit of 600 clears 10, and a limit of 1 or less still
            // clears 1.
            int step = Math.max(1, (per + 60 - 1) / 60);
            return Math.max(0, co2 - step);
        }

        // ── warming liquid oxygen into breathable air ──

        /** How much of the needed equivalent may be asked for in one second. */
        public static int wanted(int need, int vaporizerPace) {
            // A negative shortfall, when air is above airMost, asks for nothing.
            return Math.max(0, Math.min(need, vaporizerPace));
        }

        /** The equivalent a shortfall is worth before carry-over and rounding. */
        public static long gasFor(int need, int carry) {
            // One breath is 10 gas units, matching the / 10 in warmed. For need 5 and carry 12
            // this gives 50 - 12 = 38.
            return Math.max(0, (long) Math.max(0, need) * 10L - Math.max(0, carry));
        }

        /** Whole units of liquid whose gas is at least {@code gas}. */
        public static long liquidFor(long gas) {
            // Ceiling division, so a partial unit is drawn whole: 38 gas needs 1 unit, and 862
            // needs 2.
            return gas <= 0L ? 0L : (gas + LOX_EXPANSION - 1L) / LOX_EXPANSION;
        }

        /**
         * Warmed air after adding {@code liquid} units and drawing at
         * most {@code need} breaths. Returns {breaths, carryAfter}.
         */
        public static long[] warmed(int carry, long liquid, int need) {
            // Leftover gas from earlier seconds is spent before new liquid.
            long gas = Math.max(0, carry) + Math.max(0L, liquid) * (long) LOX_EXPANSION;
            // Only whole breaths are taken, and never more than need. For carry 12, liquid 1 and
            // need 5, gas is 873, take is 5 and the carry left is 823.
            long take = Math.min(Math.max(0, need), gas / 10L);
            return new long[]{take, gas - take * 10L};
        }

        /** Breaths of air a given amount of liquid warms into. */
        public static long breathsOf(long liquid) {
            // Truncates: 1 unit gives 861 / 10 = 86 breaths.
            return Math.max(0L, liquid) * (long) LOX_EXPANSION / 10L;
        }
    }

    /**
     * One second of life support: warm liquid oxygen into air, then store
     * and vent the CO₂ breathed out, hurting breathers while the cabin is foul.
     */
    static void second(VoidShip ship, List<LivingEntity> breathers) {
        var systems = ship.systems();

        // The shortfall is capped by the vaporizer pace per second.
        int need = Rules.wanted(ship.airMost() - ship.air(), systems.vaporizerPace());
        if (need > 0) {
            long liquid = Rules.liquidFor(Rules.gasFor(need, ship.loxCarry()));
            // The tanks may hand over less than asked; warmed works from what actually arrived.
            long available = liquid > 0L
                ? systems.take(ShipModules.Kind.LOX_TANK, liquid) : 0L;
            // The same carry read for gasFor is read again here, so nothing else may change it
            // between these calls.
            long[] warmed = Rules.warmed(ship.loxCarry(), available, need);
            ship.setLoxCarry((int) warmed[1]);
            ship.setAir(ship.air() + (int) warmed[0]);
        }

        // Order matters: breath is added first, then the CO₂ tanks absorb what they accept, and
        // only the rest is vented.
        int co2 = Rules.breathedOut(ship.co2(), breathers.size());
        co2 -= (int) systems.put(ShipModules.Kind.CO2_TANK, co2);
        co2 = Rules.vented(co2, systems.ventPace());
        ship.setCo2(co2);

        // Judged after storing and venting, so tank room and vent pace decide whether breathers
        // are hurt.
        int state = Rules.state(co2, ship.co2Most());
        if (state == Rules.FOUL) {
            // CHOKE_BLOW is dealt once per breather for each call.
            for (LivingEntity one : breathers) {
                if (one.m_6084_()) {
                    one.m_6469_(one.m_9236_().m_269111_().m_269063_(),
                        Rules.CHOKE_BLOW);
                }
            }
        }

        // The state is reported every second, fresh included.
        ship.tellAir(state);
    }

    /** Airs the cabin out one step and reports it fresh. */
    static void aired(VoidShip ship) {
        int co2 = ship.co2();
        // An empty cabin is left as is but is still reported fresh.
        if (co2 > 0) {
            ship.setCo2(Rules.aired(co2, ship.co2Most()));
        }
        ship.tellAir(Rules.FRESH);
    }

    /** The announcement key for a cabin state. */
    static String toldKey(int state) {
        // Any state other than FOUL or STALE maps to cabin_fresh.
        return KEY + (state == Rules.FOUL ? "cabin_foul"
            : state == Rules.STALE ? "cabin_stale" : "cabin_fresh");
    }

    // ── docking with an anchor: one gas each way ──

    /**
     * One docking pass with the tanks around the dock: draws liquid oxygen
     * into the ship's LOX tanks and fills whole breaths of CO₂ out of its
     * CO₂ tanks, each capped per pass.
     */
    static void docked(VoidShip ship) {
        BlockPos at = ship.dockAt();
        if (!ship.docked() || at == null || ship.m_9236_().f_46443_) {
            return;
        }
        Level level = ship.m_9236_();
        var systems = ship.systems();

        // Clamped at zero in case the tanks report more held than their limit.
        long loxRoom = Math.max(0L, systems.heldMost(ShipModules.Kind.LOX_TANK)
            - systems.held(ShipModules.Kind.LOX_TANK));
        long co2Held = systems.held(ShipModules.Kind.CO2_TANK);
        // Nothing can move either way, so no neighbour is queried.
        if (loxRoom <= 0 && co2Held <= 0) {
            return;
        }
        // Looked up only when there is CO₂ to give. Null means nothing carries the tag, so no CO₂
        // leaves the ship.
        var carbon = co2Held > 0L ? carbonDioxide() : null;
        int gotLox = 0;
        int gave = 0;
        // gotLox and gave run across all six sides, so the per-pass caps cover the whole dock, not
        // each side.
        for (Direction d : Direction.values()) {
            BlockPos side = at.m_121945_(d);
            if (!level.m_46749_(side)) {
                continue;
            }
            BlockEntity be = level.m_7702_(side);
            if (be == null) {
                continue;
            }
            IFluidHandler h = be.getCapability(ForgeCapabilities.FLUID_HANDLER, d.m_122424_())
                .resolve().orElse(null);
            if (h == null) {
                continue;
            }
            // The lesser of room left and pace left. Room 1500 with 400 drawn gives min(1100, 600)
            // = 600. The result never exceeds 1000, so the int cast holds.
            int loxWant = (int) Math.min(loxRoom - gotLox, Rules.LOX_DOCK_PACE - gotLox);
            if (loxWant > 0) {
                gotLox += (int) systems.put(ShipModules.Kind.LOX_TANK,
                    drainTag(h, ShipAtmosphere.LIQUID_OXYGEN, loxWant));
            }
            // The lesser of CO₂ not yet given and pace left, capped at CO2_DOCK_PACE per pass.
            int breaths = (int) Math.min(co2Held - gave, Rules.CO2_DOCK_PACE - gave);
            if (breaths > 0 && carbon != null) {
                int given = fillWhole(h, carbon, breaths);
                // Only the breaths the neighbour accepted are taken out of the ship.
                gave += (int) systems.take(ShipModules.Kind.CO2_TANK, given);
            }
        }
        // Only report a pass that moved something.
        if (gotLox > 0 || gave > 0) {
            ship.tellAboard(KEY + "anchor", gotLox, gave);
        }
    }

    /** Drain up to {@code want} mB of anything carrying {@code tag}. */
    private static int drainTag(IFluidHandler h, TagKey<Fluid> tag, int want) {
        int got = 0;
        // Stops once want is met, so later tanks are left alone.
        for (int t = 0; t < h.getTanks() && got < want; t++) {
            var in = h.getFluidInTank(t);
            if (in.isEmpty() || !in.getFluid().m_205067_(tag)) {
                continue;
            }
            // Simulated first, then drained by the simulated amount, so the execute never asks for
            // more than the handler allows.
            var would = h.drain(new FluidStack(in, Math.min(want - got, in.getAmount())),
                IFluidHandler.FluidAction.SIMULATE);
            if (!would.isEmpty()) {
                got += h.drain(new FluidStack(in, would.getAmount()),
                    IFluidHandler.FluidAction.EXECUTE).getAmount();
            }
        }
        return got;
    }

    /** Fills whole breaths of {@code gas} only, ten units each; returns the breaths filled. */
    private static int fillWhole(IFluidHandler h, net.minecraft.world.level.material.Fluid gas,
                                 int breaths) {
        // Ten units per breath, as in Rules.warmed.
        int per = 10;
        int can = h.fill(new FluidStack(gas, breaths * per),
            IFluidHandler.FluidAction.SIMULATE) / per;
        if (can <= 0) {
            return 0;
        }
        return h.fill(new FluidStack(gas, can * per),
            IFluidHandler.FluidAction.EXECUTE) / per;
    }

    /** A CO₂ fluid, preferring a source fluid, or null when none is tagged. */
    private static net.minecraft.world.level.material.Fluid carbonDioxide() {
        ITagManager<Fluid> tags = ForgeRegistries.FLUIDS.tags();
        // A null tag manager means no CO₂ fluid, the same as an empty tag.
        if (tags == null) {
            return null;
        }
        return tags.getTag(CARBON_DIOXIDE).stream()
            .filter(f -> f.m_7444_(f.m_76145_()))
            .findFirst()
            .orElseGet(() -> tags.getTag(CARBON_DIOXIDE).stream().findFirst().orElse(null));
    }
}
