// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The server's side of the game connection. */
public interface ServerGamePacketListener extends PacketListener {}
