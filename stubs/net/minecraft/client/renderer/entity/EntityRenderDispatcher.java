// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

/**
 * Holds a renderer per entity type (made from the providers given to setRenderers, e.g. those a
 * RegisterRenderers event recorded) and the players' renderers by skin model, the model set they bake from, and the
 * camera's orientation.
 */
public class EntityRenderDispatcher {
    private final Font font;
    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderer;
    private final EntityModelSet modelSet = new EntityModelSet();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private Map<String, PlayerRenderer> playerRenderers = Map.of();
    private Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher(Font font, ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderer) {
        this.font = font;
        this.itemRenderer = itemRenderer;
        this.blockRenderer = blockRenderer;
    }

    public EntityModelSet models() {
        return modelSet;
    }

    /** The context renderers are made with. */
    public EntityRendererProvider.Context context() {
        return new EntityRendererProvider.Context(this, itemRenderer, blockRenderer, modelSet, font);
    }

    /** The context block entity renderers are made with. */
    public net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider.Context blockEntityContext() {
        return new net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider.Context(
                this, blockRenderer, itemRenderer, modelSet, font);
    }

    /** Makes a renderer from each provider (as the game does on resource reload), after the game's own (here the rabbit's and the players'). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        renderers.clear();
        EntityRendererProvider.Context context = context();
        // Only the rabbit's and the two player renderers are built in before the providers; the
        // game makes one for every vanilla type, so other vanilla types get null here.
        renderers.put(EntityType.f_20567_, new RabbitRenderer(context));
        playerRenderers = Map.of("default", new PlayerRenderer(context, false), "slim", new PlayerRenderer(context, true));
        for (Map.Entry<EntityType<?>, EntityRendererProvider<?>> e : providers.entrySet()) {
            renderers.put(e.getKey(), ((EntityRendererProvider) e.getValue()).m_174009_(context));
        }
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        return Collections.unmodifiableMap(renderers);
    }

    /** getRenderer: a player's by its skin model, else its type's, or null when the type has none. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            // An unknown skin model name gives null here, while the game falls back to the default
            // player renderer.
            return (EntityRenderer<? super T>) playerRenderers.get(player.getModelName());
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return m_114382_(entity);
    }

    /** getPackedLightCoords: as the entity's renderer lights it. */
    @SuppressWarnings("unchecked")
    public <E extends Entity> int m_114394_(E entity, float partialTick) {
        return ((EntityRenderer<E>) m_114382_(entity)).m_114505_(entity, partialTick);
    }

    /** shouldRender */
    public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer<? super E> r = m_114382_(entity);
        return r != null && r.m_5523_(entity, frustum, camX, camY, camZ);
    }

    /** render: the entity's renderer at its place relative to the camera. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> r = m_114382_(entity);
        if (r == null) {
            return;
        }
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        // Only the move and the renderer's own draw happen here; the game also adds the render
        // offset, shadow, fire and hitbox, and turns failures into a crash report.
        r.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        pose.m_85849_();
    }

    /** overrideCameraOrientation */
    public void m_252923_(Quaternionf orientation) {
        this.cameraOrientation = orientation;
    }

    /** cameraOrientation */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }
}
