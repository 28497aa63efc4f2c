/*
 * Hooks Entity.canCollideWith: when the other entity is a VoidShip and the entity asking is a
 * ServerPlayer, the answer is forced to false; in every other case vanilla's check runs unchanged.
 */
package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps a server player from colliding with a ship's body.
 */
@Mixin(Entity.class)
public abstract class EntityShipDeckMixin {

    @Inject(method = "canCollideWith", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$shipBodyOnPlayersScreen(Entity other, CallbackInfoReturnable<Boolean> cir) {
        // Partners that are not ships return at once, before any FailSoft work.
        if (!(other instanceof VoidShip)) {
            return;
        }

        Object mover = this;
        // With false as the fallback handed to FailSoft.get, vanilla collision is kept unless the
        // check answers true.
        boolean player = FailSoft.get("Void ships' decks",
                "asking whether a ship's body meets a player on the server",
                () -> mover instanceof ServerPlayer, false);
        if (player) {
            cir.setReturnValue(false);
        }
    }
}
