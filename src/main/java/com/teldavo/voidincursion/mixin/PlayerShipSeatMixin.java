package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.EscapeBoats;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps a player seated on a void ship when sneaking would otherwise dismount them.
 * <p>
 * A player riding anything other than a void ship is untouched.
 */
@Mixin(Player.class)
public abstract class PlayerShipSeatMixin {

    /**
     * This runs first in wantsToStopRiding. Answering false keeps the player seated. Leaving the
     * return value unset lets the game's own check decide.
     */
    @Inject(method = "wantsToStopRiding", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$keepSeatUnderWay(CallbackInfoReturnable<Boolean> cir) {
        Player self = (Player) (Object) this;
        // Only a VoidShip returned by m_20202_ is handled; anything else returns before any ship
        // logic runs.
        if (!(self.m_20202_() instanceof VoidShip ship)) return;
        // The ship keeps the seat, or an escape boat holds its pilot; a failure lets the player go.
        boolean keep = FailSoft.get("Void ships", "asking whether sneaking steps off a ship",
                () -> ship.keepsSeat(self) || EscapeBoats.holdsPilot(ship, self),
                false);
        if (keep) cir.setReturnValue(false);
    }
}
