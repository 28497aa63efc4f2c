package com.teldavo.voidincursion.mixin;

import com.teldavo.cultivation.entity.SwordAuraEntity;
import com.teldavo.voidincursion.combat.VoidCombat;
import com.teldavo.voidincursion.combat.VoidCombatRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Stretches a sword aura's lifetime in the void: {@link #teldavo_void_incursion$hold} passes the
 * lifetime through {@link VoidCombatRules#held} with the sword qi stretch.
 */
@Mixin(value = SwordAuraEntity.class, remap = false)
public abstract class SwordAuraVoidReachMixin implements VoidCombat.Clocked {

    @Shadow private int lifetime;

    /**
     * Reached through VoidCombat.Clocked with an age. Each call replaces lifetime with the held
     * value, so the next call starts from that result.
     */
    @Override
    public void teldavo_void_incursion$hold(int age) {
        this.lifetime = VoidCombatRules.held(this.lifetime, age, VoidCombat.swordQiStretch());
    }
}
