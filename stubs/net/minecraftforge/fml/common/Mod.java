// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.api.distmarker.Dist;

/** Marks a mod's main class; its value is the mod id. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();

    /** Marks a class whose static @SubscribeEvent methods the loader attaches to a bus. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

        String modid() default "";

        Bus bus() default Bus.FORGE;

        /** Which bus: FORGE (game events) or MOD (registry and lifecycle events). */
        enum Bus {
            FORGE, MOD;

            /** The bus itself: the game's bus, or the MOD bus of the current loading context. */
            public net.minecraftforge.eventbus.api.IEventBus bus() {
                // This returns the bus itself, whereas Forge's bus() gives a Supplier of the bus.
                return this == FORGE ? net.minecraftforge.common.MinecraftForge.EVENT_BUS
                        : net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus();
            }
        }
    }
}
