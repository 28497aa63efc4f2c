// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * A baked model part: boxes, named children, a pose (offset, rotation, scale) and flags. render walks
 * the tree with the real pose stack and hands each box face to the vertex consumer.
 */
public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float f_233553_ = 1.0F;
    public float f_233554_ = 1.0F;
    public float f_233555_ = 1.0F;
    public boolean f_104207_ = true;
    public boolean f_233556_;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /** An empty part with no boxes and no children. */
    public static ModelPart empty() {
        return new ModelPart(Collections.emptyList(), new LinkedHashMap<>());
    }

    /** getChild: throws when there is no such child. */
    public ModelPart m_171324_(String name) {
        ModelPart p = children.get(name);
        if (p == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return p;
    }

    public ModelPart getChild(String name) {
        return m_171324_(name);
    }

    /** hasChild */
    public boolean m_233562_(String name) {
        return children.containsKey(name);
    }

    public Map<String, ModelPart> children() {
        return Collections.unmodifiableMap(children);
    }

    public List<Cube> cubes() {
        return Collections.unmodifiableList(cubes);
    }

    /** storePose */
    public PartPose m_171308_() {
        return PartPose.m_171423_(f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_);
    }

    /** setInitialPose */
    public void m_233560_(PartPose pose) {
        this.initialPose = pose;
    }

    /** getInitialPose */
    public PartPose m_233566_() {
        return initialPose;
    }

    /** resetPose */
    public void m_233569_() {
        m_171322_(initialPose);
    }

    /** loadPose */
    public void m_171322_(PartPose pose) {
        this.f_104200_ = pose.f_171405_;
        this.f_104201_ = pose.f_171406_;
        this.f_104202_ = pose.f_171407_;
        this.f_104203_ = pose.f_171408_;
        this.f_104204_ = pose.f_171409_;
        this.f_104205_ = pose.f_171410_;
        this.f_233553_ = 1.0F;
        this.f_233554_ = 1.0F;
        this.f_233555_ = 1.0F;
    }

    /** copyFrom */
    public void m_104315_(ModelPart other) {
        this.f_233553_ = other.f_233553_;
        this.f_233554_ = other.f_233554_;
        this.f_233555_ = other.f_233555_;
        this.f_104203_ = other.f_104203_;
        this.f_104204_ = other.f_104204_;
        this.f_104205_ = other.f_104205_;
        this.f_104200_ = other.f_104200_;
        this.f_104201_ = other.f_104201_;
        this.f_104202_ = other.f_104202_;
    }

    /** setPos */
    public void m_104227_(float x, float y, float z) {
        this.f_104200_ = x;
        this.f_104201_ = y;
        this.f_104202_ = z;
    }

    /** setRotation */
    public void m_171327_(float x, float y, float z) {
        this.f_104203_ = x;
        this.f_104204_ = y;
        this.f_104205_ = z;
    }

    /** translateAndRotate: offset in sixteenths, then z-y-x rotation, then the part's scale. */
    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            pose.m_252781_(new org.joml.Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (f_233553_ != 1.0F || f_233554_ != 1.0F || f_233555_ != 1.0F) {
            pose.m_85841_(f_233553_, f_233554_, f_233555_);
        }
    }

    public void translateAndRotate(PoseStack pose) {
        m_104299_(pose);
    }

    /** render in white */
    public void m_104301_(PoseStack pose, VertexConsumer out, int light, int overlay) {
        m_104306_(pose, out, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void render(PoseStack pose, VertexConsumer out, int light, int overlay) {
        m_104301_(pose, out, light, overlay);
    }

    /** render tinted */
    public void m_104306_(PoseStack pose, VertexConsumer out, int light, int overlay,
                          float r, float g, float b, float a) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        pose.m_85836_();
        m_104299_(pose);
        if (!f_233556_) {
            PoseStack.Pose last = pose.m_85850_();
            for (Cube c : cubes) {
                c.emit(last.m_252922_(), last.m_252943_(), out, light, overlay, r, g, b, a);
            }
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(pose, out, light, overlay, r, g, b, a);
        }
        pose.m_85849_();
    }

    public void render(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        m_104306_(pose, out, light, overlay, r, g, b, a);
    }

    /** isEmpty */
    public boolean m_233558_() {
        return cubes.isEmpty();
    }

    /** One box, corners in sixteenths of a block, with its texture offset. */
    public static final class Cube {
        public final float f_104335_;
        public final float f_104336_;
        public final float f_104337_;
        public final float f_104338_;
        public final float f_104339_;
        public final float f_104340_;
        private final float u;
        private final float v;

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            this.f_104335_ = x - growX;
            this.f_104336_ = y - growY;
            this.f_104337_ = z - growZ;
            this.f_104338_ = x + w + growX;
            this.f_104339_ = y + h + growY;
            this.f_104340_ = z + d + growZ;
            // Every vertex of this box gets this one u, v, the texture offset's corner, and mirror
            // is ignored, so a box shows a single texel. The game maps each face to its own patch
            // of the texture and flips it when mirrored.
            this.u = texU / Math.max(1f, texWidth);
            this.v = texV / Math.max(1f, texHeight);
        }

        void emit(Matrix4f pose, Matrix3f normal, VertexConsumer out, int light, int overlay,
                  float r, float g, float b, float a) {
            float x0 = f_104335_ / 16f;
            float y0 = f_104336_ / 16f;
            float z0 = f_104337_ / 16f;
            float x1 = f_104338_ / 16f;
            float y1 = f_104339_ / 16f;
            float z1 = f_104340_ / 16f;
            float[][] faces = {
                {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, -1, 0},
                {x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0, 1, 0},
                {x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0, 0, 0, -1},
                {x1, y0, z1, x1, y1, z1, x0, y1, z1, x0, y0, z1, 0, 0, 1},
                {x0, y0, z1, x0, y1, z1, x0, y1, z0, x0, y0, z0, -1, 0, 0},
                {x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1, 1, 0, 0}
            };
            for (float[] f : faces) {
                Vector3f n = normal.transform(new Vector3f(f[12], f[13], f[14]));
                for (int i = 0; i < 4; i++) {
                    Vector4f p = pose.transform(new Vector4f(f[i * 3], f[i * 3 + 1], f[i * 3 + 2], 1f));
                    out.m_5954_(p.x(), p.y(), p.z(), r, g, b, a, u, v, overlay, light, n.x(), n.y(), n.z());
                }
            }
        }
    }
}
