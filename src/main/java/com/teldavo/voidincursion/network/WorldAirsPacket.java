/*
 * Sends each world's air as three numbers, either as a whole new table or as entries to fill in.
 * encode writes the whole flag, a count capped at MOST, then up to that many keys in map order,
 * each followed by three values. decode reads that same layout into a LinkedHashMap, and handle
 * passes the flag and map to WorldAirsClient.told, only on the client.
 */
package com.teldavo.voidincursion.network;

import com.teldavo.voidincursion.client.WorldAirsClient;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** 各世界空氣的對照表：整張重建，或只補進缺的 */
public final class WorldAirsPacket {

    /** 一包最多幾個世界 */
    static final int MOST = 100;

    /** 世界鍵最長幾個字 */
    static final int NAME_MOST = 60;

    /** 是不是整張重建（false = 缺的補進去） */
    public final boolean whole;

    /** 世界鍵 → 三個非負數 */
    public final Map<String, int[]> airs;

    public WorldAirsPacket(boolean whole, Map<String, int[]> airs) {
        this.whole = whole;
        this.airs = airs;
    }

    public static void encode(WorldAirsPacket p, FriendlyByteBuf buf) {
        buf.writeBoolean(p.whole);
        int n = Math.min(p.airs.size(), MOST);
        buf.m_130130_(n);
        int i = 0;
        for (Map.Entry<String, int[]> e : p.airs.entrySet()) {
            // Stops once n entries are written, so the body never holds more entries than the
            // count in the header says.
            if (i++ >= n) {
                break;
            }
            buf.m_130072_(e.getKey(), NAME_MOST);
            int[] air = e.getValue();
            for (int k = 0; k < 3; k++) {
                // A null or short array writes 0 for each missing slot and negative values are
                // raised to 0, so {5, -2} goes out as 5, 0, 0.
                buf.m_130130_(air != null && air.length > k ? Math.max(0, air[k]) : 0);
            }
        }
    }

    public static WorldAirsPacket decode(FriendlyByteBuf buf) {
        boolean whole = buf.readBoolean();
        int n = Math.min(buf.m_130242_(), MOST);
        Map<String, int[]> airs = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String id = buf.m_130136_(NAME_MOST);
            airs.put(id, new int[] {buf.m_130242_(), buf.m_130242_(), buf.m_130242_()});
        }
        return new WorldAirsPacket(whole, airs);
    }

    public static void handle(WorldAirsPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WorldAirsClient.told(p.whole, p.airs));
    }
}
