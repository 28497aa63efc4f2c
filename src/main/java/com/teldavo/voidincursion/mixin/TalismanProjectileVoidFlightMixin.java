package com.teldavo.voidincursion.mixin;

import com.teldavo.cultivation.entity.talisman.TalismanProjectileEntity;
import com.teldavo.voidincursion.combat.VoidCombat;
import com.teldavo.voidincursion.combat.VoidCombatRules;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps a talisman flying in the void: after {@code tickServerMotion}, its lifetime, wall-clock
 * expiry and travelled distance are held back so the three limits do not end its flight.
 */
@Mixin(value = TalismanProjectileEntity.class, remap = false)
public abstract class TalismanProjectileVoidFlightMixin {

    @Shadow int lifetimeTicks;
    @Shadow double travelledDistance;
    @Shadow long expiresAtGameTime;

    /**
     * Injected at RETURN so the held values overwrite whatever tickServerMotion has just counted
     * this tick.
     */
    @Inject(method = "tickServerMotion", at = @At("RETURN"), require = 0)
    private void teldavo_void_incursion$flyOnInTheVoid(ServerLevel level, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // When holdsTalisman answers false, all three limits run exactly as usual.
        if (!VoidCombat.holdsTalisman(self)) return;
        // A talisman flying into the veil is removed.
        if (VoidCombat.talismanIntoVeil(self)) {
            self.m_146870_();
            return;
        }
        int age = self.f_19797_;
        int stretch = VoidCombat.talismanStretch();
        // Lifetime and expiry take the same age and stretch, so the tick limit and the game-time
        // limit are held together. Distance is held by this tick's step.
        this.lifetimeTicks = VoidCombatRules.held(this.lifetimeTicks, age, stretch);
        this.expiresAtGameTime = VoidCombatRules.heldHour(this.expiresAtGameTime, age, stretch);
        this.travelledDistance = VoidCombatRules.heldDistance(
                this.travelledDistance, VoidCombat.step(self), 10);
    }
}
