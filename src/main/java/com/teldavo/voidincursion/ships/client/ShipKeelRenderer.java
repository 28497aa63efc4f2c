package com.teldavo.voidincursion.ships.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipAttitude;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipKeelBlockEntity;
import com.teldavo.voidincursion.ships.ShipShape;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The keel known by its form: while the keel is still being read, the ship it will raise stands
 * over it as a translucent ghost, posed from the hull's origin and turned along the keel's heading.
 * The cells of the layer being read that are not yet filled are laid over it in a soft pulse.
 */
public class ShipKeelRenderer implements BlockEntityRenderer<ShipKeelBlockEntity> {

    private static final String FEATURE = "Ship blueprints' ghosts";

    private final BlockEntityRendererProvider.Context context;
    /**
     * Models are built on first use for each kind and kept for the renderer's life.
     */
    private final Map<ShipFleet.Kind, ShipModel> models = new EnumMap<>(ShipFleet.Kind.class);

    public ShipKeelRenderer(BlockEntityRendererProvider.Context context) {
        this.context = context;
    }

    @Override
    public void m_6922_(ShipKeelBlockEntity keel, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light, int overlay) {
        FailSoft.run(FEATURE, "drawing a ship's ghost over its keel",
                () -> draw(keel, partialTick, pose, buffers));
    }

    @Override
    public boolean m_5932_(ShipKeelBlockEntity keel) {
        // Off-frustum culling would hide the whole ghost the moment the keel leaves the screen.
        return true;
    }

    @Override
    public int m_142163_() {
        // Distance in blocks at which the ghost is still drawn.
        return Rules.VIEW;
    }

    private void draw(ShipKeelBlockEntity keel, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        ShipFleet.Kind kind = keel.kind();
        ShipKeelBlockEntity.Hull hull = keel.hull();
        Level level = keel.m_58904_();
        // These keels return before being noted, so the read-out never sees a keel that has no
        // kind, hull or level.
        if (kind == null || hull == null || level == null) return;
        // Every drawn keel is noted for the read-out, even a waking one that gets no ghost.
        ShipKeelReadout.seen(keel);
        if (keel.waking()) return;

        BlockPos at = keel.m_58899_();
        int[] o = keel.origin();
        // Adding the partial tick keeps the pulse smooth between ticks.
        float time = level.m_46467_() + partialTick;

        // Pose into the ship's frame: moved to the hull's origin and turned to the keel's heading.
        pose.m_85836_();
        // The pose starts at the keel's block; the origin (10,64,5) with the keel at (12,64,5)
        // moves the pose by (-2,0,0).
        pose.m_252880_(o[0] - at.m_123341_(), o[1] - at.m_123342_(), o[2] - at.m_123343_());
        var q = ShipAttitude.ofYaw(keel.heading());
        // ofYaw puts w first; JOML takes x, y, z, w, hence the reorder.
        pose.m_252781_(new Quaternionf((float) q[1], (float) q[2], (float) q[3], (float) q[0]));
        float size = 6.0F;
        // Negative X and Y flip the model upright as entity models are drawn; the 6 enlarges it
        // sixfold.
        pose.m_85841_(-size, -size, size);

        ShipModel model = model(kind);
        VertexConsumer ghost = buffers.m_6299_(RenderType.m_110473_(
                keel.look() > 0 ? ShipModel.texture(kind, keel.look()) : ShipModel.texture(kind)));
        float ghostAlpha = Rules.GHOST / 100f;
        for (ShipModel.Piece p : model.solid) {
            // 0xF000F0 is full block and sky light, so the ghost ignores the light around it.
            p.part().m_104306_(pose, ghost, 0xF0_00F0, OverlayTexture.f_118083_, 0.7f, 0.9f, 1.0f, ghostAlpha);
        }
        for (ShipModel.Piece p : model.glass) {
            p.part().m_104306_(pose, ghost, 0xF0_00F0, OverlayTexture.f_118083_, 0.7f, 0.9f, 1.0f, ghostAlpha);
        }
        // Popped before the cells, which are placed relative to the keel's block, unturned and
        // unscaled.
        pose.m_85849_();

        int layer = keel.layer();
        // A layer outside the hull's layers draws no cells.
        if (layer < 0 || layer >= hull.layers().length) return;
        // Holds the first index into placed() and the count from there.
        int[] range = hull.layers()[layer];

        // The cells of the layer being read, where they will sit; only those not yet filled are drawn.
        VertexConsumer cells = buffers.m_6299_(RenderType.m_269166_());
        Matrix4f m = pose.m_85850_().m_252922_();
        float pulse = Rules.pulse(time);
        int drawn = 0;
        // At most CELLS_DRAWN cubes per frame; skipped cells do not count toward it.
        for (int i = range[0]; i < range[0] + range[1] && drawn < Rules.CELLS_DRAWN; i++) {
            int[] p = hull.placed()[i];
            BlockPos cell = new BlockPos(o[0] + p[0], o[1] + p[1], o[2] + p[2]);
            // The keel's own block is never covered.
            if (cell.equals(at)) continue;
            BlockState state = level.m_8055_(cell);
            if (ShipKeelBlockEntity.fills(state)) continue; // already filled
            // A cell holding a block that the keel keeps is marked in the kept colour.
            int tint = ShipKeelBlockEntity.keeps(state) ? Rules.KEPT : Rules.CELL;
            cube(m, cells, cell.m_123341_() - at.m_123341_(), cell.m_123342_() - at.m_123342_(),
                    cell.m_123343_() - at.m_123343_(), tint, pulse);
            drawn++;
        }
    }

    private ShipModel model(ShipFleet.Kind kind) {
        return models.computeIfAbsent(kind, k -> new ShipModel(context.m_173582_(ShipModel.layer(k)), ShipShape.of(k)));
    }

    /** One translucent block as six quads in a flat colour. */
    private static void cube(Matrix4f m, VertexConsumer v, float x, float y, float z, int rgb, float alpha) {
        final float in = 0.10f; // a hair inside the cell, so neighbouring cubes never z-fight
        float x0 = x + in, y0 = y + in, z0 = z + in, x1 = x + 1 - in, y1 = y + 1 - in, z1 = z + 1 - in;
        // Only the low 24 bits of rgb are used. An alpha of 0.3 gives 76.
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF, a = (int) (alpha * 255);
        // Each face's corners run counter-clockwise seen from outside, so every face faces outward.
        quad(m, v, r, g, b, a, x0,y0,z0, x1,y0,z0, x1,y0,z1, x0,y0,z1); // down
        quad(m, v, r, g, b, a, x0,y1,z0, x0,y1,z1, x1,y1,z1, x1,y1,z0); // up
        quad(m, v, r, g, b, a, x0,y0,z0, x0,y1,z0, x1,y1,z0, x1,y0,z0); // north
        quad(m, v, r, g, b, a, x0,y0,z1, x1,y0,z1, x1,y1,z1, x0,y1,z1); // south
        quad(m, v, r, g, b, a, x0,y0,z0, x0,y0,z1, x0,y1,z1, x0,y1,z0); // west
        quad(m, v, r, g, b, a, x1,y0,z0, x1,y1,z0, x1,y1,z1, x1,y0,z1); // east
    }

    /**
     * c holds four corners of x, y, z. Only position and colour are given, so the buffer's format
     * must ask nothing else per vertex.
     */
    private static void quad(Matrix4f m, VertexConsumer v, int r, int g, int b, int a, float... c) {
        for (int i = 0; i < 12; i += 3) {
            v.m_252986_(m, c[i], c[i + 1], c[i + 2]).m_6122_(r, g, b, a).m_5752_();
        }
    }

    /** The contract of the keel's ghost. */
    public static final class Rules {

        /** Reach of the render itself, in blocks. */
        public static final int VIEW = 200;
        /** The ghost's opacity, in percent. */
        public static final int GHOST = 30;
        /** The most cells of the layer being read drawn in one frame. */
        public static final int CELLS_DRAWN = 2000;
        /** How far a cell's cube sits inside its block, in hundredths of a block. */
        public static final int INSET = 10;
        /** Ice-blue: the cells of the layer being read. */
        public static final int CELL = 0x60_D0F0;
        /** Red: the cells holding blocks the keel keeps. */
        public static final int KEPT = 0xF0_4040;

        /** The pulse's trough and crest of the layer being read (percent of full), one breath long. */
        public static final int PULSE_LEAST = 30;
        public static final int PULSE_MOST = 60;
        public static final int PULSE_TICKS = 40;

        private Rules() {}

        /** The layer's alpha this instant — a sine breath between the pulse's trough and crest. */
        public static float pulse(float ticks) {
            // s runs 0..1 over 40 ticks. Alpha is 0.45 at tick 0, 0.60 at tick 10 and 0.30 at tick
            // 30.
            double s = 0.5 + 0.5 * Math.sin(ticks * 2 * Math.PI / PULSE_TICKS);
            return (float) ((PULSE_LEAST + (PULSE_MOST - PULSE_LEAST) * s) / 100.0);
        }
    }
}
