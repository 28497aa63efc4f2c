/*
 * Scales the pose stack around the drawing of every living entity that KinYoung.drawnSmall
 * accepts. The Pre handler makes one change to the stack and then scales it by
 * KinRules.youngScale. The Post handler makes the one call that undoes that change, so the two
 * handlers always work as a pair.
 */
package com.teldavo.voidincursion.kin.client;

import com.teldavo.voidincursion.kin.KinRules;
import com.teldavo.voidincursion.kin.KinYoung;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws the young of the kinds tagged {@code young_drawn_small} at the young's scale, undone after the drawing.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class KinYoungClient {

    private KinYoungClient() {}

    /** Scaled last among the Pre handlers, so a drawing called off by another never leaves a scale behind. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onKinYoungDrawn(RenderLivingEvent.Pre<?, ?> event) {
        if (!KinYoung.drawnSmall(event.getEntity())) return;
        // The same factor on all three axes keeps the young in proportion, only smaller or larger
        // as a whole.
        float scale = KinRules.youngScale();
        event.getPoseStack().m_85836_();
        event.getPoseStack().m_85841_(scale, scale, scale);
    }

    /** Put back first among the Post handlers, so the others undo theirs outside the scale. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKinYoungDrawnDone(RenderLivingEvent.Post<?, ?> event) {
        // drawnSmall is asked again here, so it must give the same answer for an entity as it gave
        // in Pre, or a stack change is left unmatched.
        if (KinYoung.drawnSmall(event.getEntity())) event.getPoseStack().m_85849_();
    }
}
