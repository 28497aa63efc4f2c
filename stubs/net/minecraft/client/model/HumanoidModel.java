// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

/**
 * A head, hat, body, two arms and two legs. setupAnim turns the head to the look, swings the limbs
 * with the walk, and when riding (f_102609_) seats it: legs forward, arms a little raised.
 */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final float DEG = (float) Math.PI / 180f;

    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public boolean f_102817_;

    public HumanoidModel(ModelPart root) {
        this.f_102808_ = root.m_171324_("head");
        this.f_102809_ = root.m_171324_("hat");
        this.f_102810_ = root.m_171324_("body");
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
        this.f_102813_ = root.m_171324_("right_leg");
        this.f_102814_ = root.m_171324_("left_leg");
    }

    /** createMesh: the humanoid tree, boxes grown by the deformation, lifted by yOffset. */
    public static MeshDefinition m_170681_(CubeDeformation grow, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171488_(-4f, -8f, -4f, 8f, 8f, 8f, grow), PartPose.m_171419_(0f, yOffset, 0f));
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0)
                .m_171488_(-4f, -8f, -4f, 8f, 8f, 8f, new CubeDeformation(grow.grow() + 0.5f)),
                PartPose.m_171419_(0f, yOffset, 0f));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16)
                .m_171488_(-4f, 0f, -2f, 8f, 12f, 4f, grow), PartPose.m_171419_(0f, yOffset, 0f));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16)
                .m_171488_(-3f, -2f, -2f, 4f, 12f, 4f, grow), PartPose.m_171419_(-5f, 2f + yOffset, 0f));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171555_(true)
                .m_171488_(-1f, -2f, -2f, 4f, 12f, 4f, grow), PartPose.m_171419_(5f, 2f + yOffset, 0f));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16)
                .m_171488_(-2f, 0f, -2f, 4f, 12f, 4f, grow), PartPose.m_171419_(-1.9f, 12f + yOffset, 0f));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171555_(true)
                .m_171488_(-2f, 0f, -2f, 4f, 12f, 4f, grow), PartPose.m_171419_(1.9f, 12f + yOffset, 0f));
        return mesh;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = netHeadYaw * DEG;
        f_102808_.f_104203_ = headPitch * DEG;
        f_102810_.f_104204_ = 0f;
        // At limbSwing 0 and limbSwingAmount 1 this gives right arm 1, left arm -1, right leg -1.4
        // and left leg 1.4 radians. These are the negatives of the game's values. The game also
        // bobs the arms with ageInTicks and reads crouching, attack and arm-pose state, and this
        // stub does none of that.
        float swing = (float) Math.cos(limbSwing * 0.6662f) * limbSwingAmount;
        f_102811_.f_104203_ = swing;
        f_102812_.f_104203_ = -swing;
        f_102811_.f_104204_ = 0f;
        f_102812_.f_104204_ = 0f;
        f_102811_.f_104205_ = 0f;
        f_102812_.f_104205_ = 0f;
        f_102813_.f_104203_ = -1.4f * swing;
        f_102814_.f_104203_ = 1.4f * swing;
        f_102813_.f_104204_ = 0f;
        f_102814_.f_104204_ = 0f;
        f_102813_.f_104205_ = 0f;
        f_102814_.f_104205_ = 0f;
        if (f_102609_) {
            f_102811_.f_104203_ += -(float) Math.PI / 5f;
            f_102812_.f_104203_ += -(float) Math.PI / 5f;
            f_102813_.f_104203_ = -1.4137167f;
            f_102813_.f_104204_ = (float) Math.PI / 10f;
            f_102813_.f_104205_ = 0.07853982f;
            f_102814_.f_104203_ = -1.4137167f;
            f_102814_.f_104204_ = -(float) Math.PI / 10f;
            f_102814_.f_104205_ = -0.07853982f;
        }
        f_102809_.m_104315_(f_102808_);
    }

    /** setAllVisible */
    public void m_8009_(boolean visible) {
        f_102808_.f_104207_ = visible;
        f_102809_.f_104207_ = visible;
        f_102810_.f_104207_ = visible;
        f_102811_.f_104207_ = visible;
        f_102812_.f_104207_ = visible;
        f_102813_.f_104207_ = visible;
        f_102814_.f_104207_ = visible;
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay,
                        float r, float g, float b, float a) {
        // Draws all seven parts alike at any age, while the game's also scales the head and body
        // separately for a young entity.
        for (ModelPart p : new ModelPart[] {f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_}) {
            p.m_104306_(pose, out, light, overlay, r, g, b, a);
        }
    }
}
