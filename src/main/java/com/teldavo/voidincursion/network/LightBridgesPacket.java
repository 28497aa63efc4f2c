/*
 * Sends the current light bridges and a shared pace to clients. The constructor clones each
 * four-slot array, up to MOST of them, into an unmodifiable list, so later changes to the caller's
 * arrays do not reach the packet. encode writes pace, the count, then each bridge as long, byte,
 * long, byte, and decode reads that same layout and rebuilds the packet through the constructor.
 * handle gives the list and pace to LightBridgeLanes.told, only on the client.
 */
package com.teldavo.voidincursion.network;

import com.teldavo.voidincursion.bridge.LightBridgeLanes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 把現在有哪些光橋記給客戶端。
 * pace 一起送，客戶端自己算現在走到哪。
 */
public final class LightBridgesPacket {

    /** 一包最多記幾座 */
    public static final int MOST = 500;

    /** 每座四格：long、byte、long、byte */
    public final List<long[]> bridges;
    public final int pace;

    public LightBridgesPacket(List<long[]> bridges, int pace) {
        List<long[]> told = new ArrayList<>();
        for (long[] b : bridges) {
            // 四格全才記，其餘略過
            if (b != null && b.length == 4 && told.size() < MOST) {
                told.add(b.clone());
            }
        }
        this.bridges = List.copyOf(told);
        this.pace = pace;
    }

    public static void encode(LightBridgesPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.pace);
        buf.m_130130_(p.bridges.size());
        for (long[] b : p.bridges) {
            buf.writeLong(b[0]);
            // Slots 1 and 3 are narrowed to one byte on the wire, and decode widens a signed byte
            // back into the long, so only values from -128 to 127 come back as sent.
            buf.writeByte((int) b[1]);
            buf.writeLong(b[2]);
            buf.writeByte((int) b[3]);
        }
    }

    public static LightBridgesPacket decode(FriendlyByteBuf buf) {
        int pace = buf.m_130242_();
        int n = buf.m_130242_();
        // 別讓壞包撐爆客戶端
        if (n < 0 || n > MOST) {
            // A count outside 0..MOST throws rather than being clamped, so decoding stops before
            // any bridge is read or any list is sized from it.
            throw new IllegalArgumentException("too many light bridges told: " + n);
        }
        List<long[]> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            out.add(new long[] {buf.readLong(), buf.readByte(), buf.readLong(), buf.readByte()});
        }
        // Passing back through the constructor clones each array once more; every decoded array
        // has length 4, so none is skipped here.
        return new LightBridgesPacket(out, pace);
    }

    public static void handle(LightBridgesPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> LightBridgeLanes.told(p.bridges, p.pace));
    }
}
