// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The world drawer: every chunk counts as built; a frame sets the fog's colour and draws the client level's entities
 * and the block entities within the render distance through their renderers, posting Forge's stages between (no
 * terrain, sky or particles are drawn).
 */
public class LevelRenderer {
    private final Minecraft minecraft;
    private int ticks;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** isChunkCompiled */
    public boolean m_202430_(BlockPos pos) {
        // Always true here; the game answers whether the section holding the position has been
        // built.
        return true;
    }

    public boolean isChunkCompiled(BlockPos pos) {
        return m_202430_(pos);
    }

    /** tick: the client's ticks, which Forge's stages carry. */
    public void tick() {
        ticks++;
    }

    /** needsUpdate */
    public void m_109826_() {
    }

    /**
     * renderLevel, its entity part (the outline and light are not used here): the screen is cleared and the fog's colour
     * set, Forge's stage after the sky is posted, then each entity the camera may see (not the camera's own in first
     * person) is drawn by the dispatcher at its place between ticks, relative to the camera, the stage after the
     * entities posted, each block entity within the render distance drawn by its renderer, the buffers drawn, and the
     * stages after the block entities and after the particles posted; what these left open is then drawn.
     */
    public void m_109599_(PoseStack pose, float partialTick, long finishNanoTime, boolean blockOutline, Camera camera,
            GameRenderer gameRenderer, LightTexture light, org.joml.Matrix4f projection) {
        ClientLevel level = minecraft.f_91073_;
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        buffers.clearShown();
        if (level == null) {
            return;
        }
        FogRenderer.setupColor(camera, partialTick, level, minecraft.f_91066_.m_193772_(), 0f);
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, pose, projection, partialTick, camera);
        Vec3 cam = camera.m_90583_();
        var dispatcher = minecraft.m_91290_();
        for (Entity entity : level.m_104735_()) {
            if (entity.m_213877_() || (entity == camera.m_90592_() && !camera.m_90594_())
                    || !dispatcher.m_114397_(entity, null, cam.f_82479_, cam.f_82480_, cam.f_82481_)) {
                continue;
            }
            double x = entity.f_19790_ + (entity.m_20185_() - entity.f_19790_) * partialTick;
            double y = entity.f_19791_ + (entity.m_20186_() - entity.f_19791_) * partialTick;
            double z = entity.f_19792_ + (entity.m_20189_() - entity.f_19792_) * partialTick;
            float yaw = entity.f_19859_ + (entity.m_146908_() - entity.f_19859_) * partialTick;
            dispatcher.m_114384_(entity, x - cam.f_82479_, y - cam.f_82480_, z - cam.f_82481_, yaw, partialTick, pose,
                    buffers, dispatcher.m_114394_(entity, partialTick));
        }
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, projection, partialTick, camera);
        int reach = minecraft.f_91066_.m_193772_();
        int chunkX = (int) Math.floor(cam.f_82479_) >> 4;
        int chunkZ = (int) Math.floor(cam.f_82481_) >> 4;
        // Block entities come from a square of chunks around the camera, with no culling; the game
        // draws those of visible, built sections inside the frustum.
        for (int cx = chunkX - reach; cx <= chunkX + reach; cx++) {
            for (int cz = chunkZ - reach; cz <= chunkZ + reach; cz++) {
                for (BlockEntity blockEntity : level.blockEntitiesIn(cx, cz).values()) {
                    minecraft.m_167982_().render(blockEntity, partialTick, pose, buffers, cam);
                }
            }
        }
        buffers.m_109911_();
        // Only four stages are posted; the game also posts the block-layer stages (solid, cutout,
        // translucent, tripwire) and the weather and level ones.
        stage(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, pose, projection, partialTick, camera);
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, projection, partialTick, camera);
        buffers.m_109911_();
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack pose, org.joml.Matrix4f projection, float partialTick,
            Camera camera) {
        // The frustum is passed as null; the game gives the frame's frustum.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, this, pose, projection, ticks, partialTick, camera, null));
    }
}
