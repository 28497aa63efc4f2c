/*
 * Tells the client how a crossing into another world is going, in one of three stages. coming and
 * turnedAway carry only the world and fill position and motion with zeros and the vehicle with -1,
 * while arrived also carries a position, a vehicle id and a motion. encode and decode move all
 * nine fields in one fixed order whatever the stage, so every stage costs the same bytes. handle
 * passes the rebuilt packet to SpaceCrossingClient.heard, only on the client.
 */
package com.teldavo.voidincursion.network;

import com.teldavo.voidincursion.client.SpaceCrossingClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class SpaceCrossingPacket {
    /**
     * Stage codes, written as the first field; apart from decode, the private constructor is
     * reached only through the three factories below, each of which sets one of these.
     */
    public static final int COMING = 0;
    public static final int ARRIVED = 1;
    public static final int TURNED_AWAY = 2;

    public final int stage;
    public final ResourceLocation world;
    public final double sx;
    public final double sy;
    public final double sz;
    public final int vehicle;
    public final double vx;
    public final double vy;
    public final double vz;

    private SpaceCrossingPacket(int stage, ResourceLocation world, double sx, double sy, double sz,
                                int vehicle, double vx, double vy, double vz) {
        this.stage = stage;
        this.world = world;
        this.sx = sx;
        this.sy = sy;
        this.sz = sz;
        this.vehicle = vehicle;
        this.vx = vx;
        this.vy = vy;
        this.vz = vz;
    }

    public static SpaceCrossingPacket coming(ResourceLocation world) {
        // -1 means no vehicle, which encode shifts to 0 on the wire.
        return new SpaceCrossingPacket(COMING, world, 0, 0, 0, -1, 0, 0, 0);
    }

    public static SpaceCrossingPacket arrived(ResourceLocation world, double sx, double sy, double sz,
                                              int vehicle, double vx, double vy, double vz) {
        return new SpaceCrossingPacket(ARRIVED, world, sx, sy, sz, vehicle, vx, vy, vz);
    }

    public static SpaceCrossingPacket turnedAway(ResourceLocation world) {
        return new SpaceCrossingPacket(TURNED_AWAY, world, 0, 0, 0, -1, 0, 0, 0);
    }

    public static void encode(SpaceCrossingPacket message, FriendlyByteBuf buf) {
        buf.m_130130_(message.stage);
        buf.m_130085_(message.world);
        buf.writeDouble(message.sx);
        buf.writeDouble(message.sy);
        buf.writeDouble(message.sz);
        // 載具 id 加一，讓 -1（沒有載具）也能寫成 VarInt
        buf.m_130130_(message.vehicle + 1);
        buf.writeDouble(message.vx);
        buf.writeDouble(message.vy);
        buf.writeDouble(message.vz);
    }

    public static SpaceCrossingPacket decode(FriendlyByteBuf buf) {
        int stage = buf.m_130242_();
        ResourceLocation world = buf.m_130281_();
        double sx = buf.readDouble();
        double sy = buf.readDouble();
        double sz = buf.readDouble();
        // Subtracting one undoes the shift made in encode: a written 0 gives back -1 for no
        // vehicle, and a written 8 gives back vehicle id 7.
        int vehicle = buf.m_130242_() - 1;
        double vx = buf.readDouble();
        double vy = buf.readDouble();
        double vz = buf.readDouble();
        return new SpaceCrossingPacket(stage, world, sx, sy, sz, vehicle, vx, vy, vz);
    }

    public static void handle(SpaceCrossingPacket message, Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SpaceCrossingClient.heard(message));
        context.get().setPacketHandled(true);
    }
}
