// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world;

/** Told when a SimpleContainer changes. */
@FunctionalInterface
public interface ContainerListener {
    void m_5757_(Container container);
}
