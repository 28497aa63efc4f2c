// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * The player at this client. Its input (f_108618_ / input, one object) reads the option keys on
 * tickInput; whether it is a spectator is what setSpectator last said.
 */
public class LocalPlayer extends AbstractClientPlayer {
    /** input (SRG name) */
    public Input f_108618_;
    /** input (Mojang name), the same object */
    public Input input;
    private boolean spectator;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
        setInput(new KeyboardInput(Minecraft.m_91087_().f_91066_));
    }

    /** Replaces the input (both names). */
    public void setInput(Input input) {
        this.f_108618_ = input;
        this.input = input;
    }

    /** Ticked as the game ticks its player: only over a chunk the server has sent. */
    @Override
    public void m_8119_() {
        var connection = Minecraft.m_91087_().m_91403_();
        if (connection != null && connection.hasChunk((int) Math.floor(m_20185_()) >> 4, (int) Math.floor(m_20189_()) >> 4)) super.m_8119_();
    }

    /** Reads the keys into the input, as the client does each tick. */
    public void tickInput() {
        // The sneak factor is a fixed 0.3; the game raises it by 0.15 for each level of Swift
        // Sneak.
        f_108618_.m_214106_(m_6144_(), 0.3F);
    }

    /** setExperienceValues: progress in the level, total points, level. */
    public void m_108644_(float progress, int total, int level) {
        this.f_36080_ = progress;
        this.f_36079_ = total;
        this.f_36078_ = level;
    }

    /** closeContainer: the server's player closes its menu too (the close packet), then it closes here. */
    @Override
    public void m_6915_() {
        var connection = Minecraft.m_91087_().m_91403_();
        if (connection != null && Minecraft.m_91087_().f_91074_ == this) connection.serverPlayer().doCloseContainer();
        clientSideCloseContainer();
    }

    /** clientSideCloseContainer: back to the inventory menu, and the screen closes. */
    public void clientSideCloseContainer() {
        super.m_6915_();
        Minecraft.m_91087_().m_91152_(null);
    }

    /** isLocalPlayer: this is the player at this client. */
    @Override
    public boolean m_7578_() {
        return true;
    }

    /** Whether this player is a spectator (the launcher says; creative is the abilities' instabuild). */
    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }
}
