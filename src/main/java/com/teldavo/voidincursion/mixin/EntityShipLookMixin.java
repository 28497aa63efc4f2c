package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.client.ShipLookClient;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Turns a look in a ship's frame.
 *
 * <p>While {@link ShipLookClient} holds the local player's look, turning goes
 * through it; when it takes the turn, the vanilla turn is skipped.</p>
 */
@Mixin(Entity.class)
public abstract class EntityShipLookMixin {

    @Inject(method = "turn", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$lookInShipFrame(double yaw, double pitch, CallbackInfo ci) {
        Object self = this;
        // Only the local player while ShipLookClient holds the look; every other turn is vanilla.
        if (!(self instanceof LocalPlayer player) || !ShipLookClient.holding()) {
            return;
        }

        // A failure reads as not taken. The vanilla turn runs only when the ship frame did not
        // take it.
        boolean taken = FailSoft.get("Void ships' view", "turning a look in a ship's frame",
                () -> ShipLookClient.turn(player, yaw, pitch), false);
        if (taken) {
            ci.cancel();
        }
    }
}
