/*
 * Registers the renderers for the rift, its anchor and the Rift Lord on the client only, through
 * the mod event bus, with all three registrations wrapped in one FailSoft call.
 */
package com.teldavo.voidincursion.rift.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.rift.RiftLords;
import com.teldavo.voidincursion.rift.VoidRift;
import com.teldavo.voidincursion.rift.VoidRifts;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the rifts: registers the entities' renderers.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RiftClient {

    /**
     * Holds only a static event handler, so it is never instantiated.
     */
    private RiftClient() {
    }

    @SubscribeEvent
    public static void onRiftRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The label reuses VoidRift's simple name, the same label RiftRenderer uses when drawing.
        FailSoft.run(VoidRift.class.getSimpleName() + " drawing", "registering the rifts' renderers", () -> {
            // Each entity type is read with get() inside the handler, so its registry object is
            // only looked up once this event fires.
            event.registerEntityRenderer(VoidRifts.RIFT.get(), RiftRenderer::new);
            event.registerEntityRenderer(VoidRifts.ANCHOR.get(), RiftAnchorRenderer::new);
            event.registerEntityRenderer(RiftLords.LORD.get(), RiftLordRenderer::new);
        });
    }
}
