// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A thrown trident. */
public class ThrownTrident extends AbstractArrow {
    private ItemStack tridentItem = ItemStack.f_41583_;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
        // Minecraft's trident starts with a trident stack and deals a flat 8, not speed times 8.
        m_36781_(8.0);
    }

    @Override
    protected ItemStack m_7941_() { return tridentItem.m_41777_(); }
}
