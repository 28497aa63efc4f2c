package com.teldavo.voidincursion.terraform;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.WorldAirs;

import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

/**
 * Sky siphon: draws the chosen gas out of the open sky above it, lowering the
 * world's air, into an internal tank that pipes can drain from any face. A gas
 * with no fluid to hold is burnt off as a flare instead of stored.
 */
public class SkySiphonBlockEntity extends BlockEntity {
    /** {@link com.teldavo.voidincursion.FailSoft} feature name for sky siphons. */
    static final String FEATURE = "Sky siphons";

    private static final String TAG_TANK = "Tank";
    private static final String TAG_ENERGY = "Energy";
    private static final String TAG_GAS = "Gas";
    private static final String TAG_CARRY = "Carry";
    private static final String TAG_LAST = "Last";

    /**
     * The tank fluid for a gas — found through the lowercase Forge fluid tag
     * named after it, like {@code nitrogen} ({@code forge:nitrogen}) — or null
     * for none or a malformed name. Prefers a source fluid, else the first
     * fluid in the tag. A gas with no fluid is burnt as a flare.
     */
    public static net.minecraft.world.level.material.Fluid fluidOf(String gas) {
        // Only lowercase words joined by single underscores pass, like carbon_dioxide; names such
        // as Nitrogen or a__b are refused before they reach the tag's resource name.
        if (gas == null || !gas.matches("[a-z]+(_[a-z]+)*")) return null;
        net.minecraft.world.level.material.Fluid source = null;
        for (Holder<Fluid> held : BuiltInRegistries.f_257020_.m_206058_(
                FluidTags.create(new ResourceLocation("forge", gas)))) {
            Fluid f = held.m_203334_();
            // Returns at once with the first fluid that passes this check; otherwise the first
            // fluid seen is kept as the fallback.
            if (f.m_7444_(f.m_76145_())) return f;
            if (source == null) source = f;
        }
        return source; // the first tagged fluid if there is one, else null → a flare
    }

    /**
     * Any change to the tank's contents calls m_6596_, so both fills and pipe drains are saved.
     */
    private final FluidTank tank = new FluidTank(SkySiphonRules.TANK_MB) {
        @Override protected void onContentsChanged() { m_6596_(); }
    };

    /** Output on every face: pipes, tanks, pumps drain it; anything fed in is refused. */
    private final IFluidHandler out = new IFluidHandler() {
        @Override public int getTanks() { return 1; }
        @Override public net.minecraftforge.fluids.FluidStack getFluidInTank(int tankIndex) {
            return tank.getFluid();
        }
        @Override public int getTankCapacity(int tankIndex) { return tank.getCapacity(); }
        @Override public boolean isFluidValid(int tankIndex, net.minecraftforge.fluids.FluidStack stack) {
            return false; // only the siphon itself fills the tank
        }
        @Override public int fill(net.minecraftforge.fluids.FluidStack resource,
                                  FluidAction action) { return 0; }
        @Override public net.minecraftforge.fluids.FluidStack drain(net.minecraftforge.fluids.FluidStack resource,
                                                                    FluidAction action) {
            return tank.drain(resource, action);
        }
        @Override public net.minecraftforge.fluids.FluidStack drain(int maxDrain, FluidAction action) {
            return tank.drain(maxDrain, action);
        }
    };

    /** Receive-only energy buffer; exposed on every face so cables can insert. */
    private final class Store extends EnergyStorage {
        /**
         * The extraction limit is 0, so cables can only insert; working cycles take energy through
         * spend instead.
         */
        Store() { super(SkySiphonRules.FE_BUFFER, SkySiphonRules.FE_RECEIVE, 0); }
        @Override public int receiveEnergy(int maxReceive, boolean simulate) {
            int got = super.receiveEnergy(maxReceive, simulate);
            // Only a real, non-simulated insert that took something marks the block entity.
            if (got > 0 && !simulate) m_6596_();
            return got;
        }
        /**
         * A negative cost counts as 0, and the store never drops below 0.
         */
        void spend(int fe) { energy = Math.max(0, energy - Math.max(0, fe)); }
        /**
         * Clamps a loaded value into 0..capacity; for example, 25000 becomes 20000 with the
         * default buffer.
         */
        void set(int fe) { energy = Math.max(0, Math.min(capacity, fe)); }
    }

    private final Store energy = new Store();
    private LazyOptional<IFluidHandler> fluidCap = LazyOptional.of(() -> out);
    private LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energy);

    /** The gas this siphon draws. */
    private String gas;
    /** Millibuckets drawn but not yet poured, so small draws still add up to whole millibuckets. */
    private double carry;
    /** What the last cycle actually skimmed, in millibuckets (the screen's “now”). */
    private double last;

    public SkySiphonBlockEntity(BlockPos pos, BlockState state) {
        super(com.teldavo.voidincursion.terraform.TerraformBlocks.SIPHON_TYPE.get(), pos, state);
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
        fluidCap.invalidate();
        energyCap.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // Invalidated holders stay invalid, so fresh ones are made when the capabilities come
        // back.
        fluidCap = LazyOptional.of(() -> out);
        energyCap = LazyOptional.of(() -> energy);
    }

    // -------------------------------------------------------------- ticking

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  SkySiphonBlockEntity siphon) {
        // Client levels do nothing; the server works only when m_46467_() is a multiple of 20, the
        // once-a-second cycle that FE_PER_SECOND prices.
        if (!(level instanceof ServerLevel server) || level.m_46467_() % 20 != 0) return;
        // A failure must not wedge every siphon's tick — skip this cycle
        // instead, and say why nothing is moving.
        FailSoft.run(FEATURE, "drawing gas out of a world's sky",
                () -> siphon.breathe(server, pos, state));
    }

    /** Tank room for this fluid: none for a null fluid or one that doesn't match what's held. */
    private int room(net.minecraft.world.level.material.Fluid fluid) {
        if (fluid == null) return 0;
        // A tank holding another fluid has no room, so after switching gas the siphon stays
        // stopped until the old fluid is drained.
        if (!tank.isEmpty() && tank.getFluid().getFluid() != fluid) return 0;
        return tank.getSpace();
    }

    void breathe(ServerLevel level, BlockPos pos, BlockState state) {
        var body = SkySeederBlockEntity.seedable(level);
        var air = body == null ? null : WorldAirs.of(level, body);
        double partial = (air == null || gas == null)
                ? 0 : air.partials().getOrDefault(gas, 0.0);
        var tankFluid = fluidOf(gas);
        // A chosen gas with no fluid is vented; its room is 0, so only the vent flag lets works()
        // pass.
        boolean vent = gas != null && tankFluid == null;
        int room = room(tankFluid);

        double skimmed = 0;
        // partial is 0 whenever body is null, so body is always set inside this block.
        if (SkySiphonRules.works(body != null && partial > 0,
                level.m_45527_(pos.m_7494_()), gas != null,
                energy.getEnergyStored(), room, vent)) {
            double want = SkySiphonRules.keeps(partial);
            // A stored gas never asks for more than the room left after the carry; for example,
            // room 300 and carry 0.4 allow at most 299.6.
            if (!vent) want = Math.min(want, Math.max(0, room - carry));
            double pa = SkySiphonRules.drawn(want, body.radius());
            double done = -WorldAirs.release(
                    level.m_7654_(), body, gas, -pa);
            // Only keep the share of the draw the world's air actually gave up.
            skimmed = pa > 0 ? want * Math.min(1, Math.max(0, done / pa)) : 0;
            carry += skimmed;
            // For a stored gas this never exceeds room; for a vented gas the whole part is burnt
            // and dropped from the carry.
            int whole = SkySiphonRules.whole(carry, room, vent);
            if (whole > 0) {
                if (!vent) tank.fill(new FluidStack(tankFluid, whole), IFluidHandler.FluidAction.EXECUTE);
                carry -= whole;
            }
            // Energy is spent on every working cycle, even when the air gave up nothing.
            energy.spend(SkySiphonRules.FE_PER_SECOND);
            if (skimmed > 0) draw(level, pos, vent); // shown only when something was drawn
        }

        // The block entity is marked while drawing and once more on the cycle it stops, so the
        // saved last falls back to 0.
        boolean was = last > 0;
        last = skimmed;
        boolean lit = skimmed > 0;
        // The state is set only when it has LIT and the value differs, so there is no block update
        // every second.
        if (state.m_61138_(SkySiphonBlock.LIT) && state.m_61143_(SkySiphonBlock.LIT) != lit) {
            level.m_7731_(pos, state.m_61124_(SkySiphonBlock.LIT, lit), 3);
        }
        if (was || lit) m_6596_();
    }

    /** Visible draw: motes rushing down into the siphon, and a flare for the burnt gases. */
    private static void draw(ServerLevel level, BlockPos pos, boolean vent) {
        for (int i = 0; i < 4; i++) {
            // Four motes start within one block either side, 2.5 blocks up, and move back toward
            // the centre and down.
            double ox = (level.f_46441_.m_188500_() - 0.5) * 2.0;
            double oz = (level.f_46441_.m_188500_() - 0.5) * 2.0;
            level.m_8767_(ParticleTypes.f_123796_, pos.m_123341_() + 0.5 + ox, pos.m_123342_() + 2.5,
                    pos.m_123343_() + 0.5 + oz, 0, -ox * 0.3, -1.0, -oz * 0.3, 0.2);
        }
        if (vent) {
            level.m_8767_(ParticleTypes.f_123745_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1,
                    pos.m_123343_() + 0.5, 3, 0.2, 0.1, 0.2, 0.01);
        }
    }

    // ------------------------------------------------------------ screen

    /** Steps the chosen gas through those present, largest first, and returns the status. */
    Component choose(Level level, boolean back) {
        var body = SkySeederBlockEntity.seedable(level);
        var partials = body == null
                ? Map.<String, Double>of()
                : WorldAirs.of(level, body).partials();
        // next is null when no gas is present, leaving the choice as it is; carry is cleared only
        // on a real change, so one gas's leftovers never pour as another.
        String next = SkySiphonRules.next(partials, gas, back);
        if (next != null && !next.equals(gas)) {
            gas = next;
            carry = 0;
            m_6596_();
        }
        return status(level);
    }

    /** A gas's name for the screen — the Seeder's own key, so a gas reads
     *  one way anywhere it's named. */
    static Component gasName(String gas) {
        // The key is the Seeder's; the id with underscores as spaces, such as carbon dioxide, goes
        // along with it.
        return Component.m_264568_(
                "message.teldavo_void_incursion.sky_seeder.gas." + gas,
                gas.replace('_', ' '));
    }

    /** The status text shown for this siphon. */
    Component status(Level level) {
        String p = "message.teldavo_void_incursion.sky_siphon.";
        var body = SkySeederBlockEntity.seedable(level);
        Component name = gas == null ? Component.m_237115_(p + "none") : gasName(gas);
        Component note;
        // Checks run in the order of the works() gate, so the note names the first thing stopping
        // the siphon; a full tank only counts for a stored gas.
        if (body == null) {
            note = Component.m_237115_(p + "not_here");
        } else if (!level.m_45527_(m_58899_().m_7494_())) {
            note = Component.m_237115_(p + "no_sky");
        } else if (gas == null) {
            note = Component.m_237115_(p + "choose");
        } else if (WorldAirs.of(level, body)
                .partials().getOrDefault(gas, 0.0) <= 0) {
            note = Component.m_237110_(p + "no_air",
                    Component.m_237115_("body.teldavo_void_incursion." + body.id()));
        } else if (energy.getEnergyStored() < SkySiphonRules.FE_PER_SECOND) {
            note = Component.m_237115_(p + "no_energy");
        } else if (fluidOf(gas) != null && room(fluidOf(gas)) <= 0) {
            note = Component.m_237115_(p + "full");
        } else {
            note = Component.m_237110_(p + (fluidOf(gas) == null ? "burning" : "drawing"),
                    String.format(Locale.ROOT, "%.3f", last),
                    Component.m_237115_("body.teldavo_void_incursion." + body.id()));
        }
        return Component.m_237110_(p + "status", name, tank.getFluidAmount(),
                energy.getEnergyStored(), note);
    }

    // -------------------------------------------------------- persistence

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_(TAG_TANK, tank.writeToNBT(new CompoundTag()));
        tag.m_128405_(TAG_ENERGY, energy.getEnergyStored());
        // With no gas there is no tag; loading reads a missing tag back as null.
        if (gas != null) tag.m_128359_(TAG_GAS, gas);
        tag.m_128347_(TAG_CARRY, carry);
        tag.m_128347_(TAG_LAST, last);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        tank.readFromNBT(tag.m_128469_(TAG_TANK));
        energy.set(tag.m_128451_(TAG_ENERGY));
        gas = tag.m_128441_(TAG_GAS) ? tag.m_128461_(TAG_GAS) : null;
        // Negative saved values are clamped to 0.
        carry = Math.max(0, tag.m_128459_(TAG_CARRY));
        last = Math.max(0, tag.m_128459_(TAG_LAST));
    }
}
