// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Tells a client an entity's motion. */
public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this.id = entity.m_19879_();
        // Keeps the exact motion; the game's packet clamps each axis to ±3.9 in 1/8000 steps.
        this.motion = entity.m_20184_();
    }

    /** getId */
    public int m_133192_() { return id; }
    /** The motion sent. */
    public Vec3 motion() { return motion; }
}
