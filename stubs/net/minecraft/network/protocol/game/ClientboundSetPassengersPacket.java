// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Tells clients who rides a vehicle. */
public class ClientboundSetPassengersPacket implements Packet<ClientGamePacketListener> {
    private final int vehicle;
    /**
     * The getter hands out a copy of this array, while Minecraft's getter returns the packet's own
     * array.
     */
    private final int[] passengers;

    public ClientboundSetPassengersPacket(Entity vehicle) {
        this.vehicle = vehicle.m_19879_();
        List<Entity> riders = vehicle.m_20197_();
        this.passengers = new int[riders.size()];
        for (int i = 0; i < passengers.length; i++) passengers[i] = riders.get(i).m_19879_();
    }

    /** getVehicle */
    public int m_133280_() { return vehicle; }
    /** getPassengers */
    public int[] m_133279_() { return passengers.clone(); }
}
