// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** A client's move of the vehicle it drives. */
public class ServerboundMoveVehiclePacket implements Packet<ServerGamePacketListener> {
    private final double x;
    private final double y;
    private final double z;
    private final float yRot;
    private final float xRot;

    public ServerboundMoveVehiclePacket(Entity vehicle) {
        this(vehicle.m_20185_(), vehicle.m_20186_(), vehicle.m_20189_(), vehicle.m_146908_(), vehicle.m_146909_());
    }

    /** A move to the given place and facing. */
    public ServerboundMoveVehiclePacket(double x, double y, double z, float yRot, float xRot) {
        // Minecraft's packet has no such constructor; it is built from a vehicle entity or read
        // from a buffer.
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** getX */
    public double m_134199_() { return x; }
    /** getY */
    public double m_134200_() { return y; }
    /** getZ */
    public double m_134201_() { return z; }
    /** getYRot */
    public float m_134202_() { return yRot; }
    /** getXRot */
    public float m_134203_() { return xRot; }
}
