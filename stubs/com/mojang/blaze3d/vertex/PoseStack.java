// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A real stack of pose and normal matrices: push, pop, translate, scale, rotate. */
public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    public void m_252880_(float x, float y, float z) {
        Pose p = stack.getLast();
        p.pose.translate(x, y, z);
    }

    public void translate(double x, double y, double z) {
        m_85837_(x, y, z);
    }

    public void translate(float x, float y, float z) {
        m_252880_(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) {
                p.normal.scale(-1f);
            }
            return;
        }
        float ix = 1f / x;
        float iy = 1f / y;
        float iz = 1f / z;
        float cube = (float) Math.cbrt(ix * iy * iz);
        p.normal.scale(cube * ix, cube * iy, cube * iz);
    }

    public void scale(float x, float y, float z) {
        m_85841_(x, y, z);
    }

    /** mulPose */
    public void m_252781_(Quaternionf q) {
        Pose p = stack.getLast();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }

    public void mulPose(Quaternionf q) {
        m_252781_(q);
    }

    /** rotateAround */
    public void m_272245_(Quaternionf q, float x, float y, float z) {
        Pose p = stack.getLast();
        p.pose.rotateAround(q, x, y, z);
        p.normal.rotate(q);
    }

    /** mulPoseMatrix */
    public void m_252931_(Matrix4f m) {
        stack.getLast().pose.mul(m);
    }

    public void mulPoseMatrix(Matrix4f m) {
        m_252931_(m);
    }

    /** pushPose */
    public void m_85836_() {
        Pose p = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void pushPose() {
        m_85836_();
    }

    /** popPose */
    public void m_85849_() {
        // This throws when only the base pose is left, a check Minecraft's popPose does not make
        // before removing the last entry.
        if (stack.size() <= 1) {
            throw new IllegalStateException("PoseStack underflow");
        }
        stack.removeLast();
    }

    public void popPose() {
        m_85849_();
    }

    /** last */
    public Pose m_85850_() {
        return stack.getLast();
    }

    public Pose last() {
        return m_85850_();
    }

    /** clear (true when only the base pose is left) */
    public boolean m_85851_() {
        return stack.size() == 1;
    }

    public boolean clear() {
        return m_85851_();
    }

    /** setIdentity */
    public void m_166856_() {
        Pose p = stack.getLast();
        p.pose.identity();
        p.normal.identity();
    }

    public void setIdentity() {
        m_166856_();
    }

    /** How deep the stack is (1 when nothing is pushed). */
    public int depth() {
        return stack.size();
    }

    /** One entry: the pose matrix and its normal matrix. */
    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f m_252943_() {
            return normal;
        }

        public Matrix3f normal() {
            return normal;
        }
    }
}
