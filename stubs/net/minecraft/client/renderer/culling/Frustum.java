// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

/** The view volume. With no window here, everything counts as in view. */
public class Frustum {
    private double camX;
    private double camY;
    private double camZ;

    public Frustum(Matrix4f pose, Matrix4f projection) {
    }

    /** prepare: where the camera stands. */
    public void m_113002_(double x, double y, double z) {
        this.camX = x;
        this.camY = y;
        this.camZ = z;
    }

    /** isVisible */
    public boolean m_113029_(AABB box) {
        // Always true here, while the game tests the box against the planes built from the two
        // matrices.
        return true;
    }

    public boolean isVisible(AABB box) {
        return m_113029_(box);
    }
}
