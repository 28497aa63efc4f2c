// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.animal;

/** An animal that can fly. */
public interface FlyingAnimal {
    boolean m_29443_();

    default boolean isFlying() { return m_29443_(); }
}
