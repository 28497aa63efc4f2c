/*
 * Draws the landing pod entity from a ship model built for the pod's look, sorting its pieces into
 * solid, glass, glow, tech and flame groups, each drawn to its own buffer. The render entry point
 * runs the drawing inside FailSoft, so a failure there does not stop the base renderer's pass that
 * follows. Drawing pushes a pose, turns and scales it, draws each group, and pops it again. A
 * nested class registers the renderer on the client's mod bus.
 */
package com.teldavo.voidincursion.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipAttitude;
import com.teldavo.voidincursion.ships.ShipShape;
import com.teldavo.voidincursion.ships.client.ShipModel;
import com.teldavo.voidincursion.space.LandingPod;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;

/** The landing pod's picture. */
public class LandingPodRenderer extends EntityRenderer<LandingPod> {

    private final ShipModel model;
    private final ResourceLocation texture;

    private static final String FEATURE = "Landing pods' drawing";
    private static final float FIRE = 0.7F;
    private static final float FIRE_ALPHA = 0.8F;
    private static final float FLICKER_BEAT = 1.7F;

    public LandingPodRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new ShipModel(ctx.m_174023_(ShipModel.layer(LandingPod.LOOK)), ShipShape.of(LandingPod.LOOK));
        this.texture = ShipModel.texture(LandingPod.LOOK);
        // The shadow radius is half the look's box side, so a side of 4 gives a radius of 2.
        this.f_114477_ = (float) LandingPod.LOOK.boxSide() / 2f;
    }

    @Override
    public ResourceLocation m_5478_(LandingPod pod) {
        return texture;
    }

    @Override
    public void m_7392_(LandingPod pod, float yaw, float partial, PoseStack poseStack,
                        MultiBufferSource buffer, int light) {
        FailSoft.run(FEATURE, "drawing a landing pod", () -> draw(pod, partial, poseStack, buffer, light));
        super.m_7392_(pod, yaw, partial, poseStack, buffer, light);
    }

    private void draw(LandingPod pod, float partial, PoseStack p, MultiBufferSource buffer, int light) {
        // The yaw is blended between the last tick's value and this one by the partial tick, so
        // the turn stays smooth between ticks.
        double[] attitude = ShipAttitude.ofYaw(Mth.m_14189_(partial, pod.f_19859_, pod.m_146908_()));
        float time = pod.f_19797_ + partial;

        p.m_85836_();
        // ShipAttitude returns the quaternion as w, x, y, z, but Quaternionf takes x, y, z, w, so
        // the parts are reordered here.
        p.m_252781_(new Quaternionf((float) attitude[1], (float) attitude[2],
                (float) attitude[3], (float) attitude[0]));
        float size = 6.0f;
        // The negative x and y flip the model, and every axis is scaled six times.
        p.m_85841_(-size, -size, size);

        VertexConsumer solid = buffer.m_6299_(RenderType.m_110458_(texture));
        for (ShipModel.Piece piece : model.solid) {
            piece.part().m_104301_(p, solid, light, OverlayTexture.f_118083_);
        }
        VertexConsumer seen = buffer.m_6299_(RenderType.m_110473_(texture));
        for (ShipModel.Piece piece : model.glass) {
            piece.part().m_104301_(p, seen, light, OverlayTexture.f_118083_);
        }
        VertexConsumer glow = buffer.m_6299_(RenderType.m_234338_(texture));
        for (ShipModel.Piece piece : model.glow) {
            // 15728880 is the packed light for full block and sky light, so these pieces ignore
            // the world's lighting.
            piece.part().m_104301_(p, glow, 15728880, OverlayTexture.f_118083_);
        }
        // The tech parts draw at full brightness as well.
        for (ShipModel.Piece piece : model.tech) {
            piece.part().m_104301_(p, glow, 15728880, OverlayTexture.f_118083_);
        }

        // The flame flickers and its size follows the flicker.
        float flicker = 0.9f + 0.1f * Mth.m_14031_(time * FLICKER_BEAT);
        for (ShipModel.Piece piece : model.flame) {
            // The flicker runs from 0.8 to 1.0, so this scale runs from 0.56 to 0.7 and the other
            // two run from 0.96 to 1.0. These scales stay on the part after drawing, so they are
            // set again every frame.
            piece.part().f_233555_ = FIRE * flicker;
            piece.part().f_233553_ = FIRE_ALPHA + 0.2f * flicker;
            piece.part().f_233554_ = FIRE_ALPHA + 0.2f * flicker;
            piece.part().m_104306_(p, glow, 15728880, OverlayTexture.f_118083_,
                    1.0f, 1.0f, 1.0f, FIRE_ALPHA);
        }

        // This pop pairs with the push above, so the turn and scale do not leak into later
        // rendering.
        p.m_85849_();
    }

    /** Registers the landing pod's renderer on the mod bus, on the client only. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD,
            value = Dist.CLIENT)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void onLandingPodRenderer(EntityRenderersEvent.RegisterRenderers event) {
            FailSoft.run(FEATURE, "registering the landing pod's drawing",
                    () -> event.registerEntityRenderer(LandingPod.TYPE.get(), LandingPodRenderer::new));
        }
    }
}
