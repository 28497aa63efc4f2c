/*
 * Gives each rift creature egg its layer colours on the client: when item colour handlers are
 * registered, it walks every item in VoidEggs.ITEMS and registers one handler for each
 * RiftCreatureEgg, all inside FailSoft.run.
 */
package com.teldavo.voidincursion.content.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.content.VoidEggs;
import com.teldavo.voidincursion.rift.RiftCreatureEgg;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Colours the rifts' eggs on the client. */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class VoidEggsClient {

    private VoidEggsClient() {
    }

    /** Registers each rift egg's own colours for its layers. */
    @SubscribeEvent
    public static void onRiftEggColours(RegisterColorHandlersEvent.Item event) {
        FailSoft.run("Spawn eggs", "colouring the rifts' eggs", () -> {
            for (net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item> ro :
                    VoidEggs.ITEMS.values()) {
                // Items in the map that are not a RiftCreatureEgg get no handler.
                if (ro.get() instanceof RiftCreatureEgg egg) {
                    // The stack is ignored, so every stack of one egg shows the same colour for a
                    // given layer index.
                    event.register((stack, layer) -> egg.colour(layer), egg);
                }
            }
        });
    }
}
