/*
 * Carries a single gifts flag from server to client as one boolean. decode rebuilds the packet
 * from that boolean, and handle marks the packet handled and then calls HeavenGroveSettings.tell
 * with the flag, but only when running on the client distribution, so a dedicated server never
 * runs that call.
 */
package com.teldavo.voidincursion.network;

import com.teldavo.voidincursion.world.HeavenGroveSettings;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 告訴客戶端伺服器那邊禮物開不開；不帶世界名單。
 */
public final class HeavenGrovesPacket {

    public final boolean gifts;

    public HeavenGrovesPacket(boolean gifts) {
        this.gifts = gifts;
    }

    public static void encode(HeavenGrovesPacket p, FriendlyByteBuf buf) {
        buf.writeBoolean(p.gifts);
    }

    public static HeavenGrovesPacket decode(FriendlyByteBuf buf) {
        return new HeavenGrovesPacket(buf.readBoolean());
    }

    public static void handle(HeavenGrovesPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HeavenGroveSettings.tell(p.gifts));
    }
}
