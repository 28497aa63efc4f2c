/*
 * Carries the server's six gas figures to a client, which keeps them in GasRegions.told.
 */
package com.teldavo.voidincursion.hazards;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Tells a client the gas figures the server goes by. */
public final class GasFiguresPacket {

    public final int[] figures;
    /**
     * Cloning keeps the caller's later changes out of the packet.
     */
    public GasFiguresPacket(int[] figures) { this.figures = figures.clone(); }

    public static void encode(GasFiguresPacket p, FriendlyByteBuf buf) { buf.m_130089_(p.figures); }
    public static GasFiguresPacket decode(FriendlyByteBuf buf) { return new GasFiguresPacket(buf.m_130116_(6)); }

    public static void handle(GasFiguresPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
        // A packet of any other length leaves told as it was.
        if (p.figures.length == 6) {
            // Passing back through Rules.figures clamps each figure to its bounds again and turns
            // the first into exactly 0 or 1.
            GasRegions.told = GasRegions.Rules.figures(p.figures[0] != 0,
                    p.figures[1], p.figures[2], p.figures[3], p.figures[4], p.figures[5]);
        }
    }
}
