// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Where the view stands and looks. setup places it at the framed entity's eye (or behind it when detached). */
public class Camera {
    private Entity f_90551_;
    private Vec3 position = Vec3.f_82478_;
    private float xRot;
    private float yRot;
    private boolean detached;
    private boolean initialized;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0f, 0f, 1f);
    private final Vector3f up = new Vector3f(0f, 1f, 0f);
    private final Vector3f left = new Vector3f(1f, 0f, 0f);

    public Camera() {
    }

    /** setup */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partial) {
        this.initialized = true;
        this.f_90551_ = entity;
        this.detached = detached;
        // A null entity is quietly accepted here, whereas Minecraft's setup reads the entity at
        // once and would throw.
        if (entity == null) {
            return;
        }
        // The entity's current yaw and pitch are used here without the partial tick, whereas
        // Minecraft uses the interpolated view angles.
        m_90572_(entity.m_146908_(), entity.m_146909_());
        Vec3 at = entity.m_20318_(partial);
        // The current eye height is used here, whereas Minecraft blends the previous and current
        // eye heights.
        m_90584_(at.f_82479_, at.f_82480_ + entity.m_20192_(), at.f_82481_);
        if (detached) {
            if (mirrored) {
                m_90572_(yRot + 180f, -xRot);
            }
            m_90568_(-m_90566_(4.0), 0.0, 0.0);
        }
    }

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partial) {
        m_90575_(level, entity, detached, mirrored, partial);
    }

    /** setRotation */
    protected void m_90572_(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ(-yRot * ((float) Math.PI / 180f), xRot * ((float) Math.PI / 180f), 0f);
        forwards.set(0f, 0f, 1f).rotate(rotation);
        up.set(0f, 1f, 0f).rotate(rotation);
        left.set(1f, 0f, 0f).rotate(rotation);
    }

    /** Forge's setAnglesInternal: the angles its camera angles event gave. */
    public void setAnglesInternal(float yaw, float pitch) {
        m_90572_(yaw, pitch);
    }

    /** setPosition */
    protected void m_90584_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    protected void setPosition(double x, double y, double z) {
        m_90584_(x, y, z);
    }

    /** move, along the view's own axes */
    protected void m_90568_(double forward, double upward, double leftward) {
        double x = forwards.x() * forward + up.x() * upward + left.x() * leftward;
        double y = forwards.y() * forward + up.y() * upward + left.y() * leftward;
        double z = forwards.z() * forward + up.z() * upward + left.z() * leftward;
        m_90584_(position.f_82479_ + x, position.f_82480_ + y, position.f_82481_ + z);
    }

    /** getMaxZoom: nothing blocks the view here, so the whole distance is kept. */
    protected double m_90566_(double distance) {
        return distance;
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Vec3 getPosition() {
        return m_90583_();
    }

    public Entity m_90592_() {
        return f_90551_;
    }

    public Entity getEntity() {
        return m_90592_();
    }

    /** isDetached */
    public boolean m_90594_() {
        return detached;
    }

    public boolean isDetached() {
        return m_90594_();
    }

    public boolean m_90593_() {
        return initialized;
    }

    public float m_90589_() {
        return xRot;
    }

    public float getXRot() {
        return xRot;
    }

    public float m_90590_() {
        return yRot;
    }

    public float getYRot() {
        return yRot;
    }

    /** rotation */
    public Quaternionf m_253121_() {
        return rotation;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    /** getLookVector */
    public Vector3f m_253058_() {
        return forwards;
    }

    public Vector3f getLookVector() {
        return forwards;
    }

    public Vector3f m_253028_() {
        return up;
    }

    public Vector3f m_253075_() {
        return left;
    }
}
