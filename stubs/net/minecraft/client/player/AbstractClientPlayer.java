// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it. */
public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_108545_ = level;
    }

    /** getModelName: the default skin's arms, which the game picks by the player's id ("slim" or "default"). */
    public String getModelName() {
        // Only the id decides here; the game first takes the skin model from the player's tab-list
        // info when it has one.
        return (m_20148_().hashCode() & 1) == 1 ? "slim" : "default";
    }
}
