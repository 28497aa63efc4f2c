// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Draws a living entity through its model with the real pose stack, between Forge's RenderLivingEvent.Pre (cancelling
 * skips the drawing) and Post: body turn (setupRotations), flip, scale, the model's pose (setupAnim), the model, then
 * each layer. Nothing reaches a screen.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    public List<RenderLayer<T, M>> layers() {
        return f_115291_;
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    public M getModel() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, pose, buffers, light))) {
            return;
        }
        pose.m_85836_();
        f_115290_.f_102609_ = entity.m_20159_();
        float bodyYaw = entity.f_20884_ + (entity.f_20883_ - entity.f_20884_) * partialTick;
        float headYaw = entity.f_20886_ + (entity.f_20885_ - entity.f_20886_) * partialTick;
        float pitch = entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTick;
        float age = m_6930_(entity, partialTick);
        m_7523_(entity, pose, age, bodyYaw, partialTick);
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, pose, partialTick);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        // Walk position and speed are 0 here; the game takes them from the entity's walk animation
        // and also sets the model's young flag.
        f_115290_.m_6839_(entity, 0.0F, 0.0F, partialTick);
        f_115290_.m_6973_(entity, 0.0F, 0.0F, age, headYaw - bodyYaw, pitch);
        // Always true here, while the game hides invisible entities or draws them translucent.
        boolean visible = true;
        RenderType type = m_7225_(entity, visible, false, false);
        if (type != null) {
            VertexConsumer out = buffers.m_6299_(type);
            // The overlay is always none; the game tints hurt and dying entities through it.
            f_115290_.m_7695_(pose, out, light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, visible ? 1.0F : 0.15F);
        }
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(pose, buffers, light, entity, 0.0F, 0.0F, partialTick, age, headYaw - bodyYaw, pitch);
        }
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, pose, buffers, light));
    }

    /** getRenderType: the model's type for the skin, or none when not drawn at all. */
    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return bodyVisible || translucent ? f_115290_.m_103119_(m_5478_(entity)) : null;
    }

    /** getBob: age in ticks. */
    protected float m_6930_(T entity, float partialTick) {
        return entity.f_19797_ + partialTick;
    }

    /** setupRotations: turn to the body's yaw. */
    protected void m_7523_(T entity, PoseStack pose, float ageInTicks, float bodyYaw, float partialTick) {
        // The game also turns dying, sleeping and upside-down entities here.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
    }

    /** scale */
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {
    }
}
