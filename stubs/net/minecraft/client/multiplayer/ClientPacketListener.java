// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.multiplayer;

/** The client's connection: only the level it is in. */
public class ClientPacketListener {
    private ClientLevel level;

    public ClientPacketListener(ClientLevel level) {
        this.level = level;
    }

    /** getLevel */
    public ClientLevel m_105147_() {
        return level;
    }

    public ClientLevel getLevel() {
        return level;
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
    }
}
