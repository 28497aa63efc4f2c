/*
 * Links this package's renderer classes to their entity types on the client mod event bus. When
 * the renderer registration event fires, each line pairs an entity type, read from VoidBeasts with
 * get(), with a constructor reference. Forge later calls that reference with a renderer context.
 */
package com.teldavo.voidincursion.beasts.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.beasts.VoidBeasts;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the renderers for the void's creatures.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class VoidBeastsClient {
    /**
     * Never instantiated; the class only holds the static handler.
     */
    private VoidBeastsClient() {
    }

    /**
     * Forge finds this handler through the class annotation, so it stays public and static and
     * takes this event type.
     */
    @SubscribeEvent
    public static void onVoidBeastRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Guarded so a failure here is reported instead of breaking the event.
        FailSoft.run("Void creatures drawing", "registering the void's creatures' renderers", () -> {
            // All seven registrations share one lambda, so an exception on any line skips every
            // registration after it.
            event.registerEntityRenderer(VoidBeasts.STAR_JELLY.get(), StarJellyRenderer::new);
            event.registerEntityRenderer(VoidBeasts.KUN.get(), KunRenderer::new);
            event.registerEntityRenderer(VoidBeasts.PENG.get(), PengRenderer::new);
            event.registerEntityRenderer(VoidBeasts.GRAVITY_LEECH.get(), GravityLeechRenderer::new);
            event.registerEntityRenderer(VoidBeasts.QI_EATER.get(), QiEaterRenderer::new);
            event.registerEntityRenderer(VoidBeasts.JADE_RABBIT.get(), JadeRabbitRenderer::new);
            event.registerEntityRenderer(VoidBeasts.COMET_SPARROW.get(), CometSparrowRenderer::new);
        });
    }
}
