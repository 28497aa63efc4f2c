/*
 * Stores gas in a filtered fluid tank and Forge energy in a buffer, and offers both to neighbours
 * as capabilities. Every EVERY game ticks on the server it tries one release cycle. A cycle finds
 * the world's body and asks SkySeederRules how much the tank and buffer can afford. It splits that
 * amount into per-gas Pascals and offers each part to WorldAirs.release. Gas and energy are then
 * taken only in proportion to what the sky accepted. The amount released is kept in last, which
 * drives the lit flag, the status reading and the saved data.
 */
package com.teldavo.voidincursion.terraform;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;
import com.teldavo.voidincursion.space.WorldAirs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

/**
 * Holds gas and Forge energy, and releases the gas through {@link WorldAirs#release}
 * into the sky of the body its world belongs to.
 */
public class SkySeederBlockEntity extends BlockEntity {

    /**
     * The feature name passed to FailSoft.run with each cycle's work.
     */
    static final String FEATURE = "Sky seeders";

    /**
     * The NBT keys; saving writes these three and loading reads back the same three.
     */
    private static final String TAG_TANK = "Tank", TAG_ENERGY = "Energy", TAG_LAST = "Last";

    /** The {@code forge} fluid tag of each gas key, in the order of {@link SkySeederRules#GASES}. */
    private static final List<TagKey<Fluid>> TAGS = tags();

    /**
     * Built in GASES order, so gasOf can turn a matching tag's index straight back into its key.
     */
    private static List<TagKey<Fluid>> tags() {
        List<TagKey<Fluid>> out =
                new ArrayList<>();
        for (String gas : SkySeederRules.GASES)
            out.add(FluidTags.create(new ResourceLocation("forge", gas)));
        return out;
    }

    /** The gas key of a fluid — its {@code forge:&lt;key&gt;} tag — or {@code null} if it is not a gas. */
    public static String gasOf(Fluid fluid) {
        // The empty fluid never counts as a gas. In the loop the first matching tag wins, so a
        // fluid in two gas tags takes the key listed earlier in GASES.
        if (fluid == null || fluid == Fluids.f_76191_) return null;
        for (int i = 0; i < TAGS.size(); i++)
            if (fluid.m_205067_(TAGS.get(i))) return SkySeederRules.GASES.get(i);
        return null;
    }
    /**
     * Holds TANK_MB (10,000 mB) and turns away any fluid without a gas tag. Each change marks the
     * entity for saving.
     */
    private final FluidTank tank = new FluidTank(SkySeederRules.TANK_MB,
            stack -> gasOf(stack.getFluid()) != null) {
        @Override
        protected void onContentsChanged() {
            m_6596_();
        }
    };

    /**
     * Sets capacity FE_BUFFER, receive cap FE_RECEIVE and an extract cap of 0, so neighbours can
     * push energy in but never pull it out; only spend lowers it.
     */
    private final class Store extends EnergyStorage {
        Store() {
            super(SkySeederRules.FE_BUFFER, SkySeederRules.FE_RECEIVE, 0);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int got = super.receiveEnergy(maxReceive, simulate);
            // Simulated or refused offers leave the entity unmarked; only energy actually received
            // needs saving.
            if (got > 0 && !simulate) m_6596_();
            return got;
        }

        void spend(int fe) {
            // Treats a negative charge as zero and never lets the store drop below zero.
            energy = Math.max(0, energy - Math.max(0, fe));
        }

        void set(int fe) {
            // Clamps a loaded value to 0..capacity, so a saved number above the buffer is cut down
            // to it.
            energy = Math.max(0, Math.min(capacity, fe));
        }
    }

    private final Store energy = new Store();
    private LazyOptional<IFluidHandler> fluidCap = LazyOptional.of(() -> tank);
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energy);

    private int last; // mB released last, for the block's glow and the operator's reading

    public SkySeederBlockEntity(BlockPos pos, BlockState state) {
        super(TerraformBlocks.SEEDER_TYPE.get(), pos, state);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == ForgeCapabilities.FLUID_HANDLER) return fluidCap.cast();
        if (cap == ForgeCapabilities.ENERGY) return energyCap.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidated on removal so holders let go of them. reviveCaps builds new ones because an
        // invalidated LazyOptional stays invalid.
        fluidCap.invalidate();
        energyCap.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        fluidCap = LazyOptional.of(() -> tank);
        energyCap = LazyOptional.of(() -> energy);
    }

    /** The body this world belongs to, when it is a landable non-star one outside space and the overworld. */
    static SolarSystem.Body seedable(Level level) {
        // Returns null for no level, for space worlds and for the overworld; after that the body
        // must exist, be landable and not be a star.
        if (level == null || VoidSpaceWorlds.isSpace(level)
                || level.m_46472_().equals(Level.f_46428_)) return null;
        SolarSystem.Body body = VoidSpaceWorlds.bodyOf(level);
        return body == null || !body.landable() || body.kind() == SolarSystem.Kind.STAR
                ? null : body;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SkySeederBlockEntity seeder) {
        // Works only on server levels, and only when the game time is a multiple of EVERY (20
        // ticks).
        if (!(level instanceof ServerLevel server) || level.m_46467_() % SkySeederRules.EVERY != 0) return;
        FailSoft.run(FEATURE, "letting gas into a world's sky", () -> seeder.breathe(server, pos, state));
    }

    void breathe(ServerLevel level, BlockPos pos, BlockState state) {
        SolarSystem.Body body = seedable(level);
        String gas = gasOf(tank.getFluid().getFluid());
        int held = tank.getFluidAmount();
        int mb = 0;

        // Checks four things: a gas in the tank, a seedable body, open sky above the block, and a
        // releasable amount above zero. works gets true because the body was already checked here.
        if (gas != null && body != null && SkySeederRules.works(
                true, level.m_45527_(pos.m_7494_()), held, energy.getEnergyStored())) {
            // For example, 3,500 mB held with 1,500 FE gives paid = 1500×1000/2000 = 750, so 750
            // mB.
            mb = SkySeederRules.releasable(held, energy.getEnergyStored());
            double asked = 0, done = 0;
            for (Map.Entry<String, Double> part
                    : SkySeederRules.pascals(gas, mb, body.radius()).entrySet()) {
                asked += part.getValue();
                done += WorldAirs.release(level.m_7654_(), body, part.getKey(), part.getValue());
            }
            // If the sky accepts half of what was asked, taken gives round(750×0.5) = 375 mB,
            // which is drained and charged cost(375) = 750 FE.
            mb = SkySeederRules.taken(mb, asked, done);
            if (mb > 0) {
                // Gas and energy are taken only when something was accepted, so a sky that accepts
                // nothing costs nothing.
                tank.drain(mb, IFluidHandler.FluidAction.EXECUTE);
                energy.spend(SkySeederRules.cost(mb));
                plume(level, pos, mb);
            }
        }
        // The old reading is kept before last is overwritten, so a seeder that stays idle does not
        // mark itself changed every cycle.
        boolean was = last > 0;
        last = mb;
        boolean lit = mb > 0;
        // Changes the block only if its state has LIT and the value differs; flag 3 also updates
        // neighbours and clients.
        if (state.m_61138_(SkySeederBlock.LIT) && state.m_61143_(SkySeederBlock.LIT) != lit)
            level.m_7731_(pos, state.m_61124_(SkySeederBlock.LIT, lit), 3);
        if (was || lit) m_6596_(); // mark the new reading for saving
    }

    private static void plume(ServerLevel level, BlockPos pos, int mb) {
        // Puffs are mB/100 clamped to 1..10: 750 mB gives 7, 40 mB gives 1, and 1000 mB gives 10.
        int puffs = Math.max(1, Math.min(10, mb / 100));
        for (int i = 0; i < puffs; i++) {
            // Offsets each puff up to 0.2 block from the centre. With a count of 0, sendParticles
            // reads the next three values as a direction scaled by 0.3, so each puff rises and
            // leans the way it was offset.
            double dx = (level.f_46441_.m_188500_() - 0.5) * 0.4;
            double dz = (level.f_46441_.m_188500_() - 0.5) * 0.4;
            level.m_8767_(ParticleTypes.f_123796_, pos.m_123341_() + 0.5 + dx, pos.m_123342_() + 1.1,
                    pos.m_123343_() + 0.5 + dz, 0, dx * 0.2, 1.0, dz * 0.2, 0.3);
        }
    }

    /** The operator's reading, in this world's own terms. */
    Component status(Level level) {
        String ns = "message.teldavo_void_incursion.sky_seeder.";
        SolarSystem.Body body = seedable(level);
        String gas = gasOf(tank.getFluid().getFluid());
        // An empty or non-gas tank reads as empty; otherwise it shows the amount and the gas's own
        // name key.
        Component what = gas == null ? Component.m_237115_(ns + "empty")
                : Component.m_237110_(ns + "holds", tank.getFluidAmount(),
                Component.m_237115_(ns + "gas." + gas));
        Component why;
        // Reasons come in the same order as breathe's checks, and the first that fails is the one
        // shown.
        if (body == null) why = Component.m_237115_(ns + "not_here");
        else if (!level.m_45527_(m_58899_().m_7494_())) why = Component.m_237115_(ns + "no_sky");
        else if (gas == null) why = Component.m_237115_(ns + "no_gas");
        else if (energy.getEnergyStored() < SkySeederRules.cost(1)) why = Component.m_237115_(ns + "no_energy");
        else {
            WorldAirs.Live air = WorldAirs.of(level, body);
            // Shows "seeding" if the last cycle let something out. It shows "full" when every
            // check passes but nothing went in.
            why = Component.m_237110_(ns + (last > 0 ? "seeding" : "full"),
                    Component.m_237115_("body.teldavo_void_incursion." + body.id()),
                    String.format(Locale.ROOT, "%.2f", air.pressure() / 1000.0));
        }
        return Component.m_237110_(ns + "status", what, energy.getEnergyStored(), why);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The tank writes its own fluid compound under the tank key.
        tag.m_128365_(TAG_TANK, tank.writeToNBT(new CompoundTag()));
        tag.m_128405_(TAG_ENERGY, energy.getEnergyStored());
        tag.m_128405_(TAG_LAST, last);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without these keys loads an empty tank, no energy and a zero reading.
        tank.readFromNBT(tag.m_128469_(TAG_TANK));
        energy.set(tag.m_128451_(TAG_ENERGY));
        last = tag.m_128451_(TAG_LAST);
    }
}
