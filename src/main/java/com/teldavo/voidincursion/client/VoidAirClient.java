/*
 * Holds the last void-air state the server sent, so that VoidAir can read it on the client. At
 * setup, VoidAir.told is given a supplier that reads this field on every call, so later tells
 * reach VoidAir without being handed over again. Leaving a world resets the field to 0 and clears
 * LightBridgeLanes.
 */
package com.teldavo.voidincursion.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.bridge.LightBridgeLanes;
import com.teldavo.voidincursion.space.VoidAir;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * The void's air as the server last told it to the client, handed to {@link VoidAir} on the
 * client side.
 */
public final class VoidAirClient {
    private VoidAirClient() {
    }

    /**
     * The last state the server told: 0, 1 or 2. Zero until one has been told, and zeroed
     * again on leaving a world ({@link Play}).
     */
    private static volatile int told;

    /** Keeps a told state; anything but 1 or 2 is taken as 0. */
    public static void told(int tell) {
        // Example: 2 is kept, while 3 or -1 become 0, so readers only ever see 0, 1 or 2.
        told = tell == 1 || tell == 2 ? tell : 0;
    }

    private static final String FEATURE = "The void's air on the screen";

    /** Hands the told state to {@link VoidAir} once, at client setup. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Setup {
        private Setup() {
        }

        @SubscribeEvent
        public static void onVoidAirClientSetup(FMLClientSetupEvent event) {
            // enqueueWork runs the assignment on the main thread rather than the parallel setup
            // thread.
            event.enqueueWork(() -> FailSoft.run(FEATURE, "handing the screen's air to the breath",
                    () -> VoidAir.told = () -> told));
        }
    }

    /** Forgets the told state and the light bridge lanes on leaving a world. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
    public static final class Play {
        private Play() {
        }

        @SubscribeEvent
        public static void onVoidAirLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
            FailSoft.run(FEATURE, "taking the screen's air back to air on leaving a world", () -> {
                // Without this, the next world would start with the last world's state until the
                // server tells a new one.
                told = 0;
                LightBridgeLanes.forget();
            });
        }
    }
}
