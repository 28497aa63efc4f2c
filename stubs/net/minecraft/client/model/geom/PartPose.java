// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model.geom;

/** A part's resting offset and rotation. */
public final class PartPose {
    public static final PartPose f_171404_ = new PartPose(0f, 0f, 0f, 0f, 0f, 0f);
    public static final PartPose ZERO = f_171404_;

    public final float f_171405_;
    public final float f_171406_;
    public final float f_171407_;
    public final float f_171408_;
    public final float f_171409_;
    public final float f_171410_;

    private PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        this.f_171405_ = x;
        this.f_171406_ = y;
        this.f_171407_ = z;
        this.f_171408_ = xRot;
        this.f_171409_ = yRot;
        this.f_171410_ = zRot;
    }

    /** offset */
    public static PartPose m_171419_(float x, float y, float z) {
        return new PartPose(x, y, z, 0f, 0f, 0f);
    }

    public static PartPose offset(float x, float y, float z) {
        return m_171419_(x, y, z);
    }

    /** rotation */
    public static PartPose m_171430_(float xRot, float yRot, float zRot) {
        return new PartPose(0f, 0f, 0f, xRot, yRot, zRot);
    }

    /** offsetAndRotation */
    public static PartPose m_171423_(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new PartPose(x, y, z, xRot, yRot, zRot);
    }

    public static PartPose offsetAndRotation(float x, float y, float z, float xRot, float yRot, float zRot) {
        return m_171423_(x, y, z, xRot, yRot, zRot);
    }
}
