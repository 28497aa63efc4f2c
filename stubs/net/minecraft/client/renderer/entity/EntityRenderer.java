// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws one kind of entity (nothing reaches a screen). */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    private final Font font;
    /** shadowRadius */
    protected float f_114477_;
    protected float f_114478_ = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.m_174022_();
        this.font = context.m_174028_();
    }

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);

    /** shouldRender: near enough for the entity's own distance rule, and in the frustum. */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        double dx = entity.m_20185_() - camX;
        double dy = entity.m_20186_() - camY;
        double dz = entity.m_20189_() - camZ;
        if (!entity.m_6783_(dx * dx + dy * dy + dz * dz)) {
            return false;
        }
        // Only the bounding box grown by 0.5 is tested; the game also passes entities set not to
        // be culled and leashed ones whose holder is in view.
        return frustum == null || frustum.m_113029_(entity.m_20191_().m_82400_(0.5));
    }

    /** render: the base draws nothing (a name tag, in the game). */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
    }

    /** getPackedLightCoords */
    public final int m_114505_(T entity, float partialTick) {
        BlockPos pos = entity.m_20183_();
        return LightTexture.m_109885_(m_6086_(entity, pos), m_114508_(entity, pos));
    }

    /** getBlockLightLevel: a burning entity is lit fully, else no block light is known here. */
    protected int m_6086_(T entity, BlockPos pos) {
        // When not burning the game reads block light from the level at pos, and sky light below
        // likewise, where here they are 0 and 15.
        return entity.m_6060_() ? 15 : 0;
    }

    /** getSkyLightLevel: open sky everywhere here. */
    protected int m_114508_(T entity, BlockPos pos) {
        return 15;
    }

    /** getFont */
    public Font m_114481_() {
        return font;
    }

    public EntityRenderDispatcher dispatcher() {
        return f_114476_;
    }

    public float shadowRadius() {
        return f_114477_;
    }
}
