// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A server player that no one plays: used to ask on a player's behalf (permissions, protection). */
public class FakePlayer extends ServerPlayer {
    /**
     * Nothing is overridden in this stub, so it acts as a plain server player, unlike Forge's fake
     * player.
     */
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.m_7654_(), level, profile);
    }
}
