// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SimpleEventBus;

/** Holds the game's (FORGE) event bus. */
public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new SimpleEventBus("forge");
}
