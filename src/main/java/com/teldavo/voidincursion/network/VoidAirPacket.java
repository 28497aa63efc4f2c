/*
 * Sends one air kind to the client: encode writes kind as a single byte, decode reads that byte
 * back into an int, and handle passes it to VoidAirClient.told, only on the client.
 */
package com.teldavo.voidincursion.network;

import com.teldavo.voidincursion.client.VoidAirClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/*
 * 告訴客戶端現在是哪一種虛空空氣（kind 以一個位元組送出）。
 */
public final class VoidAirPacket {

    public final int kind;

    public VoidAirPacket(int kind) {
        this.kind = kind;
    }

    public static void encode(VoidAirPacket p, FriendlyByteBuf buf) {
        buf.writeByte(p.kind);
    }

    public static VoidAirPacket decode(FriendlyByteBuf buf) {
        // readByte is signed, so only kinds from -128 to 127 arrive as sent.
        return new VoidAirPacket(buf.readByte());
    }

    public static void handle(VoidAirPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> VoidAirClient.told(p.kind));
    }
}
