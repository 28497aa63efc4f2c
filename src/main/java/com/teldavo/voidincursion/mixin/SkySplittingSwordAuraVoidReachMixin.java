package com.teldavo.voidincursion.mixin;

import com.teldavo.cultivation.entity.SkySplittingSwordAuraEntity;
import com.teldavo.voidincursion.combat.VoidCombat;
import com.teldavo.voidincursion.combat.VoidCombatRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Stretches a sky-splitting sword aura's lifetime in the void, as for the plain sword aura. */
@Mixin(value = SkySplittingSwordAuraEntity.class, remap = false)
public abstract class SkySplittingSwordAuraVoidReachMixin implements VoidCombat.Clocked {

    @Shadow private int lifetime;

    /**
     * This shares VoidCombat.swordQiStretch with the plain sword aura, so both auras are held by
     * one rule. lifetime is overwritten on every call.
     */
    @Override
    public void teldavo_void_incursion$hold(int age) {
        this.lifetime = VoidCombatRules.held(this.lifetime, age, VoidCombat.swordQiStretch());
    }
}
