// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SimpleEventBus;

/** The loading context of a Java mod: it holds the mod's own (MOD) bus. The launcher constructs it. */
public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modEventBus;

    /** A context with the given MOD bus; it becomes the one {@link #get()} answers. */
    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
        current = this;
    }

    /** A context with a fresh MOD bus. */
    public FMLJavaModLoadingContext() {
        this(new SimpleEventBus("mod"));
    }

    public static FMLJavaModLoadingContext get() {
        // With no context yet, one with a fresh bus is made, unlike Forge, where get() reads the
        // context of the current mod's container.
        if (current == null) {
            current = new FMLJavaModLoadingContext();
        }
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
