// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.energy;

/** A store of energy (FE) that may take in and give out. */
public interface IEnergyStorage {
    /** Takes in up to maxReceive; returns what was (or, simulated, would be) taken. */
    int receiveEnergy(int maxReceive, boolean simulate);

    /** Gives out up to maxExtract; returns what was (or would be) given. */
    int extractEnergy(int maxExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
