// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Tells a client where its vehicle is. */
public class ClientboundMoveVehiclePacket implements Packet<ClientGamePacketListener> {
    private final double x;
    private final double y;
    private final double z;
    private final float yRot;
    private final float xRot;

    public ClientboundMoveVehiclePacket(Entity vehicle) {
        this.x = vehicle.m_20185_();
        this.y = vehicle.m_20186_();
        this.z = vehicle.m_20189_();
        this.yRot = vehicle.m_146908_();
        this.xRot = vehicle.m_146909_();
    }

    /** getX */
    public double m_132029_() { return x; }
    /** getY */
    public double m_132030_() { return y; }
    /** getZ */
    public double m_132031_() { return z; }
    /** getYRot */
    public float m_132032_() { return yRot; }
    /** getXRot */
    public float m_132033_() { return xRot; }
}
