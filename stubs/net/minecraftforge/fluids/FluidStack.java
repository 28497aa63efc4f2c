// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.fluids;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/** An amount (in millibuckets) of one fluid. */
public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack((Fluid) null, 0);

    private final Fluid fluid;
    private int amount;
    private CompoundTag tag;

    public FluidStack(Fluid fluid, int amount) {
        // A null fluid is accepted here and gives an empty stack, as EMPTY itself shows; Forge's
        // constructor throws IllegalArgumentException for a null or unregistered fluid.
        this.fluid = fluid;
        this.amount = amount;
    }

    public FluidStack(Fluid fluid, int amount, CompoundTag nbt) {
        this(fluid, amount);
        this.tag = nbt == null ? null : nbt.m_6426_();
    }

    /** The same fluid (and tag) as the other stack, in another amount. */
    public FluidStack(FluidStack stack, int amount) {
        this(stack.fluid, amount, stack.tag);
    }

    /** The fluid; the empty fluid when this stack is empty. */
    public Fluid getFluid() {
        return isEmpty() ? Fluids.f_76191_ : fluid;
    }

    public Fluid getRawFluid() {
        return fluid;
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == null || fluid == Fluids.f_76191_ || amount <= 0;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) {
            throw new IllegalStateException("Can't modify the empty stack.");
        }
        this.amount = amount;
    }

    public void grow(int amount) {
        setAmount(this.amount + amount);
    }

    public void shrink(int amount) {
        setAmount(this.amount - amount);
    }

    public CompoundTag getTag() {
        return tag;
    }

    public void setTag(CompoundTag tag) {
        if (this == EMPTY) {
            throw new IllegalStateException("Can't modify the empty stack.");
        }
        this.tag = tag;
    }

    public boolean hasTag() {
        return tag != null;
    }

    public FluidStack copy() {
        // An empty stack copies to the shared EMPTY, which then refuses setAmount and setTag;
        // Forge's copy always builds a new stack.
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount, tag);
    }

    /** Same fluid and same tag (amounts aside). */
    public boolean isFluidEqual(FluidStack other) {
        return getFluid() == other.getFluid() && java.util.Objects.equals(tag, other.tag);
    }

    public boolean isFluidStackIdentical(FluidStack other) {
        return isFluidEqual(other) && getAmount() == other.getAmount();
    }

    public CompoundTag writeToNBT(CompoundTag nbt) {
        ResourceLocation id = isEmpty() ? null : ForgeRegistries.FLUIDS.getKey(fluid);
        nbt.m_128359_("FluidName", id == null ? "minecraft:empty" : id.toString());
        nbt.m_128405_("Amount", getAmount());
        if (tag != null) {
            nbt.m_128365_("Tag", tag);
        }
        return nbt;
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        if (nbt == null || !nbt.m_128441_("FluidName")) {
            return EMPTY;
        }
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(nbt.m_128461_("FluidName")));
        if (fluid == null || fluid == Fluids.f_76191_) {
            return EMPTY;
        }
        FluidStack out = new FluidStack(fluid, nbt.m_128451_("Amount"));
        if (nbt.m_128441_("Tag")) {
            out.tag = nbt.m_128469_("Tag");
        }
        return out;
    }

    @Override
    public String toString() {
        return getAmount() + " " + (isEmpty() ? "empty" : ForgeRegistries.FLUIDS.getKey(fluid));
    }
}
