// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.fml.event.lifecycle;

/** A setup step fired on the MOD bus by the launcher. */
public class InterModEnqueueEvent extends ParallelDispatchEvent {
    /**
     * This takes no arguments; Forge's takes a mod container and a loading stage.
     */
    public InterModEnqueueEvent() {
    }
}
