// Stand-in for Minecraft 1.20.1 (not the real class): only what the host's frame needs for Void Incursion's renderers.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

/** Holds a renderer per block entity type (made from the registered providers) and draws block entities by them. */
public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    /** Makes a renderer from each provider (as the game does on resource reload). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setRenderers(Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers,
                             BlockEntityRendererProvider.Context context) {
        renderers.clear();
        providers.forEach((type, provider) -> renderers.put(type, ((BlockEntityRendererProvider) provider).m_173570_(context)));
    }

    /** getRenderer, or null when the type has none. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.m_58903_());
    }

    /**
     * render: by its renderer, when the camera is within the renderer's view distance (or it draws off screen too),
     * moved to its place relative to the camera, under open sky.
     */
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers,
                                               Vec3 camera) {
        BlockEntityRenderer<E> renderer = m_112265_(blockEntity);
        if (renderer == null || !renderer.m_5932_(blockEntity)
                && Vec3.m_82512_(blockEntity.m_58899_()).m_82554_(camera) >= renderer.m_142163_()) {
            return;
        }
        pose.m_85836_();
        pose.m_85837_(blockEntity.m_58899_().m_123341_() - camera.f_82479_, blockEntity.m_58899_().m_123342_() - camera.f_82480_,
                blockEntity.m_58899_().m_123343_() - camera.f_82481_);
        // Light is always block 0 and sky 15 here, where the game reads the light at the block's
        // position.
        renderer.m_6922_(blockEntity, partialTick, pose, buffers, LightTexture.m_109885_(0, 15), OverlayTexture.f_118083_);
        pose.m_85849_();
    }
}
