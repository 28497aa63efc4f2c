// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model.geom.builders;

/** How much a box grows on every side. */
public final class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0f);
    public static final CubeDeformation NONE = f_171458_;

    /**
     * One amount for every axis, where the game's has three.
     */
    private final float grow;

    public CubeDeformation(float grow) {
        this.grow = grow;
    }

    public float grow() {
        return grow;
    }
}
