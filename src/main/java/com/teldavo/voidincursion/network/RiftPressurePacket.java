/*
 * Copies the server's per-world pressure map to the client. encode writes the entry count capped
 * at MOST_WORLDS, then each key and value in the map's iteration order, stopping after MOST_WORLDS
 * entries. decode reads the count, caps it again, and fills a LinkedHashMap, so the client sees
 * entries in the order they were written. handle passes the map to RiftPressureClient.told, only
 * on the client.
 */
package com.teldavo.voidincursion.network;

import com.teldavo.voidincursion.rift.client.RiftPressureClient;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** 把伺服器的壓力表抄一份給客戶端 */
public final class RiftPressurePacket {

    /** 一包最多幾個世界 */
    static final int MOST_WORLDS = 100;

    /** 世界鍵 → 壓力 */
    public final Map<String, Integer> pressure;

    public RiftPressurePacket(Map<String, Integer> pressure) {
        this.pressure = pressure;
    }

    public static void encode(RiftPressurePacket p, FriendlyByteBuf buf) {
        buf.m_130130_(Math.min(p.pressure.size(), MOST_WORLDS));
        int n = 0;
        for (Map.Entry<String, Integer> e : p.pressure.entrySet()) {
            // n counts entries as they are checked: with 150 entries the 101st check sees n equal
            // to 100 and breaks, so exactly the 100 entries announced in the header are written.
            if (n++ >= MOST_WORLDS) {
                break;
            }
            buf.m_130070_(e.getKey());
            buf.m_130130_(e.getValue());
        }
    }

    public static RiftPressurePacket decode(FriendlyByteBuf buf) {
        int n = Math.min(buf.m_130242_(), MOST_WORLDS);
        Map<String, Integer> pressure = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            pressure.put(buf.m_130277_(), buf.m_130242_());
        }
        return new RiftPressurePacket(pressure);
    }

    public static void handle(RiftPressurePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> RiftPressureClient.told(p.pressure));
    }
}
