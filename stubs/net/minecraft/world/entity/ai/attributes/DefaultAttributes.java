// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Which attributes each kind of living entity gets. Filled from Forge's
 * EntityAttributeCreationEvent (the host puts each entry here); kinds without an entry get the
 * plain living set.
 */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private DefaultAttributes() {}

    public static synchronized void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    public static synchronized AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        // The game's own table holds the player's set (attack damage 1, speed 0.1, ...) from the start.
        if (type == EntityType.f_20532_ && !SUPPLIERS.containsKey(type)) {
            SUPPLIERS.put(type, net.minecraft.world.entity.player.Player.m_36340_().m_22265_());
        }
        // Vanilla kinds other than the player have no set in this stub unless put here, so they
        // give null, unlike the game's table, which holds them all.
        return SUPPLIERS.get(type);
    }
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) { return m_22297_(type); }

    /**
     * The player counts here only after its set has been asked for once, unlike the game, which
     * has it from the start.
     */
    public static synchronized boolean m_22301_(EntityType<?> type) { return SUPPLIERS.containsKey(type); }
    public static boolean hasSupplier(EntityType<?> type) { return m_22301_(type); }
}
