// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A game packet. Packets stay in process here: a connection keeps what it was sent. */
public interface Packet<T extends PacketListener> {
    /** handle */
    default void m_5797_(T handler) {}
}
