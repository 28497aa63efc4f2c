// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes a block entity renderer. */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    /** create */
    BlockEntityRenderer<T> m_173570_(Context context);

    /** What every block entity renderer is made with. */
    class Context {
        private final EntityRenderDispatcher entityRenderer;
        private final BlockRenderDispatcher blockRenderer;
        private final ItemRenderer itemRenderer;
        private final EntityModelSet modelSet;
        private final Font font;

        /**
         * Minecraft's Context is also made with a block entity render dispatcher, first among its
         * arguments; this stub has none and takes its five arguments in a different order.
         */
        public Context(EntityRenderDispatcher entityRenderer, BlockRenderDispatcher blockRenderer,
                       ItemRenderer itemRenderer, EntityModelSet modelSet, Font font) {
            this.entityRenderer = entityRenderer;
            this.blockRenderer = blockRenderer;
            this.itemRenderer = itemRenderer;
            this.modelSet = modelSet;
            this.font = font;
        }

        public BlockRenderDispatcher m_173584_() {
            return blockRenderer;
        }

        public EntityRenderDispatcher m_173581_() {
            return entityRenderer;
        }

        public ItemRenderer m_234447_() {
            return itemRenderer;
        }

        public EntityModelSet m_173585_() {
            return modelSet;
        }

        /** bakeLayer */
        public ModelPart m_173582_(ModelLayerLocation layer) {
            return modelSet.m_171103_(layer);
        }

        public Font m_173586_() {
            return font;
        }
    }
}
