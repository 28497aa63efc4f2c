// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.eventbus.api;

/** Makes a new, empty event bus (the launcher's way to one). */
public final class BusBuilder {
    private BusBuilder() {
    }

    /**
     * Forge's BusBuilder is an interface reached through builder() and finished with build(); this
     * stub instead hands out a new SimpleEventBus under the given name.
     */
    public static IEventBus create(String name) {
        return new SimpleEventBus(name);
    }
}
