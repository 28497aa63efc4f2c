/*
 * Sends the list of void building keys to the client. encode writes the count, then at most MOST
 * keys, each under the KEY_MOST length limit. decode caps the count again, reads each key under
 * the same limit, and handle passes the list to VoidBuildingsClient.told, only on the client.
 */
package com.teldavo.voidincursion.network;

import com.teldavo.voidincursion.client.VoidBuildingsClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 把虛空建築的鍵清單發給客戶端。
 */
public final class VoidBuildingsPacket {

    /** 一包最多記幾條（封包的硬頂，別讓壞包撐爆客戶端） */
    static final int MOST = 700;

    /** 一條鍵最長幾個字 */
    static final int KEY_MOST = 100;

    /** 鍵清單 */
    public final List<String> keys;

    public VoidBuildingsPacket(List<String> keys) {
        this.keys = keys;
    }

    public static void encode(VoidBuildingsPacket p, FriendlyByteBuf buf) {
        // Only the first MOST keys by list position go out: with 900 keys the header says 700 and
        // keys from index 700 onward are dropped.
        int n = Math.min(p.keys.size(), MOST);
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) {
            buf.m_130072_(p.keys.get(i), KEY_MOST);
        }
    }

    public static VoidBuildingsPacket decode(FriendlyByteBuf buf) {
        int n = Math.min(buf.m_130242_(), MOST);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            keys.add(buf.m_130136_(KEY_MOST));
        }
        return new VoidBuildingsPacket(keys);
    }

    public static void handle(VoidBuildingsPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> VoidBuildingsClient.told(p.keys));
    }
}
