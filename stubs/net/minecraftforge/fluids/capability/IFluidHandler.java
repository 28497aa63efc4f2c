// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.fluids.capability;

import net.minecraftforge.fluids.FluidStack;

/** Tanks of fluid that may be filled and drained. */
public interface IFluidHandler {
    /** Whether a fill or drain happens or is only simulated. */
    enum FluidAction {
        EXECUTE, SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }

    int getTanks();

    FluidStack getFluidInTank(int tank);

    int getTankCapacity(int tank);

    boolean isFluidValid(int tank, FluidStack stack);

    /** Fills with the resource; returns the amount that was (or would be) filled. */
    int fill(FluidStack resource, FluidAction action);

    /** Drains the given fluid up to its amount; returns what was (or would be) drained. */
    FluidStack drain(FluidStack resource, FluidAction action);

    /** Drains any fluid up to maxDrain. */
    FluidStack drain(int maxDrain, FluidAction action);
}
