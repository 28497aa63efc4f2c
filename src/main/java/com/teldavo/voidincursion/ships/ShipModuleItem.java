package com.teldavo.voidincursion.ships;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;

/**
 * Ships -- a module: one kind and a grade.
 *
 * <p>A battery's charge and what a tank holds live on the item's tag, so they travel with it.
 */
public class ShipModuleItem extends Item {

    /**
     * Tag key of a battery's charge; stored reads it and only Charge writes it.
     */
    public static final String CHARGE = "Charge";

    /** What is held -- liquid oxygen or carbon dioxide, by the kind's capacity. */
    public static final String HELD = "Held";

    private final ShipModules.Kind kind;
    private final int grade;

    public ShipModuleItem(ShipModules.Kind kind, int grade, Item.Properties properties) {
        super(properties);
        this.kind = kind;
        // An ungraded kind always carries grade 0, whatever grade it was built with, so every
        // Rules lookup for it sees one grade.
        this.grade = kind.graded ? grade : 0;
    }

    public ShipModules.Kind kind() {
        return kind;
    }

    public int grade() {
        return grade;
    }

    /**
     * Null for any stack whose item is not a module; callers check before using it.
     */
    @Nullable
    public static ShipModuleItem of(ItemStack stack) {
        return stack.m_41720_() instanceof ShipModuleItem module ? module : null;
    }

    // Kinds worth a line of their own about what the module is.
    static final Set<ShipModules.Kind> EXPLAINED = EnumSet.of(
            ShipModules.Kind.ENERGY,
            ShipModules.Kind.BATTERY,
            ShipModules.Kind.GENERATOR,
            ShipModules.Kind.SHIELD);

    /** Bar colour of a battery and every other module that is not a tank. */
    private static final int BAR = 0x64DCA0;

    /** Bar colour of a liquid oxygen tank. */
    private static final int LOX_BAR = 0x8CC8F0;

    /** Bar colour of a carbon dioxide tank -- grey. */
    private static final int CO2_BAR = 0xA0A0A0;

    /**
     * Hover lines in a fixed order: kind name, the explaining line for EXPLAINED kinds, the kind's
     * figure, what has been put in, whether more add up, then the bay line. Keys are built from
     * kind.id, so every kind needs matching language entries.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String key = "tooltip.teldavo_void_incursion.ship_module.";
        tooltip.add(Component.m_237115_(key + kind.id).m_130940_(ChatFormatting.AQUA));

        if (EXPLAINED.contains(kind)) {
            tooltip.add(Component.m_237115_(key + kind.id + ".how").m_130940_(ChatFormatting.GRAY));
        }

        // The figures each kind is worth.
        switch (kind) {
            case ENERGY:
                tooltip.add(Component.m_237110_(key + "energy.room",
                        ModuleMake.made(stack, ShipModules.Rules.energyRoom(grade))).m_130940_(ChatFormatting.GREEN));
                break;
            case BATTERY:
                tooltip.add(Component.m_237110_(key + "battery.charge",
                        stored(stack), most(stack)).m_130940_(ChatFormatting.GREEN));
                break;
            case GENERATOR:
                tooltip.add(Component.m_237110_(key + "generator.pace",
                        ModuleMake.made(stack, ShipModules.Rules.generatorPace(grade))).m_130940_(ChatFormatting.GREEN));
                break;
            case SHIELD:
                tooltip.add(Component.m_237110_(key + "shield.points",
                        ModuleMake.made(stack, ShipModules.Rules.shieldPoints(grade)), 1000)
                                .m_130940_(ChatFormatting.GREEN));
                break;
            case DETECTION:
                tooltip.add(Component.m_237110_(key + "detection.reach",
                        100).m_130940_(ChatFormatting.GREEN));
                break;
            case ANCHOR:
                tooltip.add(Component.m_237110_(key + "anchor_transmitter.reach",
                        100).m_130940_(ChatFormatting.GREEN));
                break;
            case HULL:
                tooltip.add(Component.m_237110_(key + "hull.points",
                        ModuleMake.made(stack, ShipModules.Rules.hullPoints(grade))).m_130940_(ChatFormatting.GREEN));
                break;
            case ATOMIC_STORAGE:
                tooltip.add(Component.m_237110_(key + "atomic_storage.slots",
                        ShipModules.Rules.storeSlots(grade), 50)
                                .m_130940_(ChatFormatting.GREEN));
                break;
            case LOX_TANK:
                // Breaths are counted from what the tank holds now, not from its room.
                tooltip.add(Component.m_237110_(key + "liquid_oxygen_tank.held",
                        held(stack), tankMost(stack), ShipAtmosphere.Rules.breathsOf(held(stack)))
                                .m_130940_(ChatFormatting.GREEN));
                break;
            case VAPORIZER:
                tooltip.add(Component.m_237110_(key + "oxygen_vaporizer.pace",
                        ModuleMake.made(stack, ShipModules.Rules.vaporizerPace(grade))).m_130940_(ChatFormatting.GREEN));
                break;
            case CO2_TANK:
                tooltip.add(Component.m_237110_(key + "carbon_dioxide_tank.held",
                        held(stack), tankMost(stack)).m_130940_(ChatFormatting.GREEN));
                break;
            case CO2_VENT:
                tooltip.add(Component.m_237110_(key + "carbon_dioxide_vent.pace",
                        ModuleMake.made(stack, ShipModules.Rules.co2VentPace(grade))).m_130940_(ChatFormatting.GREEN));
                break;
            // A kind not listed gets no figure line, only the others.
            default:
                break;
        }

        // What has been put into it.
        ModuleMakeLines.add(tooltip, stack, kind);

        // Whether more of this kind add up or count only once.
        tooltip.add(Component.m_237115_(key + (kind.graded ? "adds" : "once")).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(key + "bay").m_130940_(ChatFormatting.DARK_GRAY));
    }

    // -- Charge ---------------------------------------------------------------

    /** The charge kept on the stack, never below zero. */
    public static int stored(ItemStack stack) {
        // A stack with no tag reads as 0, and so does a negative stored value.
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : Math.max(0, tag.m_128451_(CHARGE));
    }

    /** What a tank yet holds, never below zero. */
    public static int held(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : Math.max(0, tag.m_128451_(HELD));
    }

    /**
     * Only a positive amount is written; zero or less removes the key instead.
     */
    static void setHeld(ItemStack stack, int held) {
        if (held > 0) {
            stack.m_41784_().m_128405_(HELD, held);
        } else if (stack.m_41783_() != null) {
            // After the key goes, an emptied tag is dropped, leaving an emptied tank with no tag
            // at all, as one never filled. A stack with no tag needs nothing removed.
            stack.m_41783_().m_128473_(HELD);

            // An emptied tag is dropped.
            if (stack.m_41783_().m_128456_()) stack.m_41751_(null);
        }
    }

    /** The most one tank can carry -- its grade, and so much more as has been paid in. */
    public static int tankMost(ItemStack stack) {
        ShipModuleItem module = of(stack);
        if (module == null) return 0;

        // Any kind but the two tanks starts from 0 before made adds what was paid in.
        long byGrade = switch (module.kind) {
            case LOX_TANK -> ShipModules.Rules.loxHeld(module.grade);
            case CO2_TANK -> ShipModules.Rules.co2Held(module.grade);
            default -> 0L;
        };

        // made's long result is capped at Integer.MAX_VALUE before the cast, so a large paid-in
        // room never wraps to a negative int.
        return (int) Math.min(Integer.MAX_VALUE, ModuleMake.made(stack, byGrade));
    }

    /** Whether the kind is a tank. */
    static boolean tank(ShipModules.Kind kind) {
        return kind == ShipModules.Kind.LOX_TANK || kind == ShipModules.Kind.CO2_TANK;
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // The bar shows only for a battery with charge or a tank holding something; every other
        // module never shows one.
        return kind == ShipModules.Kind.BATTERY ? stored(stack) > 0 : tank(kind) && held(stack) > 0;
    }

    /** The most charge a battery module holds -- its grade, and so much more as has been paid in. */
    public static int most(ItemStack stack) {
        ShipModuleItem module = of(stack);
        if (module == null) return 0;
        return (int) Math.min(Integer.MAX_VALUE,
                ModuleMake.made(stack, ShipModules.Rules.batteryCharge(module.grade)));
    }

    /**
     * Bar width 0 to 13 in proportion to fill: a tank holding 500 of 1000 gives round(6.5) = 7.
     * Content above the room counts as full, and a room of 0 or less gives 0 rather than dividing
     * by zero.
     */
    @Override
    public int m_142158_(ItemStack stack) {
        if (tank(kind)) {
            int most = tankMost(stack);
            return most <= 0 ? 0 : (int) Math.round(13.0 * Math.min(most, held(stack)) / most);
        }
        // Every kind but a tank is measured as a battery; the width only shows where the bar is
        // visible.
        int most = most(stack);
        return most <= 0 ? 0 : (int) Math.round(13.0 * Math.min(most, stored(stack)) / most);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return kind == ShipModules.Kind.LOX_TANK ? LOX_BAR
                : kind == ShipModules.Kind.CO2_TANK ? CO2_BAR : BAR;
    }

    // -- a battery that remembers -----------------------------------------------
    // A battery keeps its charge on its own stack, read through the standard energy capability.

    @Nullable
    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        // Only a battery gets the energy capability; every other kind offers none.
        return kind == ShipModules.Kind.BATTERY ? new Charge(stack) : null;
    }

    /** A battery in the hand, as any other holds charge -- clamped to its room. */
    static final class Charge implements ICapabilityProvider, IEnergyStorage {

        private final ItemStack stack;
        /**
         * One LazyOptional per provider, handed out only when the energy capability is asked for.
         */
        private final LazyOptional<IEnergyStorage> self = LazyOptional.of(() -> this);

        Charge(ItemStack stack) {
            this.stack = stack;
        }

        private int most() {
            return ShipModuleItem.most(stack);
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
            return ForgeCapabilities.ENERGY.orEmpty(cap, self);
        }

        @Override
        public int receiveEnergy(int max, boolean simulate) {
            // have is the stored charge clamped to the room, so writing have + in also brings a
            // charge above the room back down. Takes in the least of max, batteryFlow of the room
            // and the room left: room 1000, stored 900, flow 200, max 500 takes in 100 and writes
            // 1000. The outer max(0, ..) turns a negative max into 0.
            int have = getEnergyStored();
            int most = most();
            int in = Math.max(0, Math.min(
                    Math.min(max, ShipModules.Rules.batteryFlow(most)), most - have));

            // A simulated call, or one that moves nothing, leaves the tag untouched.
            if (!simulate && in > 0) {
                stack.m_41784_().m_128405_(CHARGE, have + in);
            }
            return in;
        }

        @Override
        public int extractEnergy(int max, boolean simulate) {
            int have = getEnergyStored();
            // Same limits for drawing, against the clamped charge: room 1000 with 1200 on the tag
            // reads as 1000, so drawing 100 writes 900.
            int out = Math.max(0, Math.min(Math.min(max, ShipModules.Rules.batteryFlow(most())), have));

            if (!simulate && out > 0) {
                stack.m_41784_().m_128405_(CHARGE, have - out);
            }
            return out;
        }

        @Override
        public int getEnergyStored() {
            // A tag value above the room reports as the room.
            return Math.min(most(), ShipModuleItem.stored(stack));
        }

        @Override
        public int getMaxEnergyStored() {
            return most();
        }

        @Override
        public boolean canExtract() {
            return true;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }
}
