/*
 * Carries a client request, an op code and a string, to the server. encode turns a null value into
 * an empty string and cuts it to VALUE_MOST characters before writing it under the same limit
 * decode reads with. handle passes the sending player, the op and the value to VoidMarks.asked.
 */
package com.teldavo.voidincursion.network;

import com.teldavo.voidincursion.space.VoidMarks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** 客戶端發來的請求：op 是要做什麼，value 是附帶的字串 */
public record VoidMarkAskPacket(int op, String value) {

    /** value 最長幾個字 */
    static final int VALUE_MOST = 100;

    public static void encode(VoidMarkAskPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.op());
        String value = p.value() == null ? "" : p.value();
        buf.m_130072_(value.length() > VALUE_MOST ? value.substring(0, VALUE_MOST) : value, VALUE_MOST);
    }

    public static VoidMarkAskPacket decode(FriendlyByteBuf buf) {
        return new VoidMarkAskPacket(buf.m_130242_(), buf.m_130136_(VALUE_MOST));
    }

    public static void handle(VoidMarkAskPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        VoidMarks.asked(ctx.get().getSender(), p.op(), p.value());
    }
}
