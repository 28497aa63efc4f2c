// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Takes vertices. Nothing is drawn here: every call only counts finished vertices and returns this. */
public interface VertexConsumer {
    /** A consumer that drops everything. */
    VertexConsumer NONE = new VertexConsumer() {
    };

    default VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    default VertexConsumer vertex(double x, double y, double z) {
        return m_5483_(x, y, z);
    }

    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) {
        Vector4f v = m.transform(new Vector4f(x, y, z, 1f));
        return m_5483_(v.x(), v.y(), v.z());
    }

    default VertexConsumer vertex(Matrix4f m, float x, float y, float z) {
        return m_252986_(m, x, y, z);
    }

    default VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    default VertexConsumer color(int r, int g, int b, int a) {
        return m_6122_(r, g, b, a);
    }

    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }

    default VertexConsumer color(float r, float g, float b, float a) {
        return m_85950_(r, g, b, a);
    }

    default VertexConsumer m_193479_(int argb) {
        return m_6122_((argb >> 16) & 255, (argb >> 8) & 255, argb & 255, (argb >>> 24) & 255);
    }

    default VertexConsumer color(int argb) {
        return m_193479_(argb);
    }

    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    default VertexConsumer uv(float u, float v) {
        return m_7421_(u, v);
    }

    default VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    default VertexConsumer m_86008_(int packed) {
        return m_7122_(packed & 0xFFFF, (packed >> 16) & 0xFFFF);
    }

    default VertexConsumer overlayCoords(int packed) {
        return m_86008_(packed);
    }

    default VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    default VertexConsumer m_85969_(int packed) {
        return m_7120_(packed & 0xFFFF, (packed >> 16) & 0xFFFF);
    }

    default VertexConsumer uv2(int packed) {
        return m_85969_(packed);
    }

    default VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    default VertexConsumer normal(float x, float y, float z) {
        return m_5601_(x, y, z);
    }

    default VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) {
        // The matrix is ignored here and the normal passes on untransformed, while Minecraft
        // multiplies the normal by the matrix first.
        return m_5601_(x, y, z);
    }

    default VertexConsumer normal(Matrix3f m, float x, float y, float z) {
        return m_252939_(m, x, y, z);
    }

    default void m_5752_() {
    }

    default void endVertex() {
        m_5752_();
    }

    default void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {
        m_5483_(x, y, z);
        m_85950_(r, g, b, a);
        m_7421_(u, v);
        m_86008_(overlay);
        m_85969_(light);
        m_5601_(nx, ny, nz);
        m_5752_();
    }
}
