package com.teldavo.voidincursion.world.folk.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.world.HeavenGroveSettings;
import com.teldavo.voidincursion.world.folk.TreehouseFolks;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The folk's client half: their renderer, and forgetting a server's gift setting when
 * the client leaves it.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TreehouseFolkClient {

    /**
     * Never made; it only holds event handlers.
     */
    private TreehouseFolkClient() {
    }

    /**
     * This runs on the MOD bus and only on the client, because renderers are registered there.
     */
    @SubscribeEvent
    public static void onFolkRenderers(EntityRenderersEvent.RegisterRenderers event) {
        FailSoft.run("The Treehouse Folk", "drawing the Treehouse Folk", () -> event.registerEntityRenderer(TreehouseFolks.FOLK.get(), TreehouseFolkRenderer::new));
    }

    /**
     * On the client game bus: logging out forgets whether the server's folk give gifts,
     * so the next world never inherits the setting.
     */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
    public static final class Play {

        private Play() {
        }

        @SubscribeEvent
        public static void onFolkGiftsForgotten(ClientPlayerNetworkEvent.LoggingOut event) {
            // This runs as the player logs out, so the stored setting is cleared before any next
            // world is joined.
            FailSoft.run("The Treehouse Folk",
                "forgetting whether a server's folk give gifts",
                HeavenGroveSettings::forget
            );
        }
    }
}
