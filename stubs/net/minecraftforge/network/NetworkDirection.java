// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.network;

/** Which way a packet goes. */
public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT, LOGIN_TO_SERVER, LOGIN_TO_CLIENT;

    public boolean isServerbound() {
        return this == PLAY_TO_SERVER || this == LOGIN_TO_SERVER;
    }
}
