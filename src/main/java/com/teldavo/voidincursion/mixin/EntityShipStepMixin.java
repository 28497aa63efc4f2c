package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.client.ShipLookClient;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Turns a walker's step along a ship's deck.
 *
 * <p>While {@link ShipLookClient} holds the local player's look, the step is
 * computed in the ship's frame and added to the player's motion in place of the
 * vanilla one.</p>
 */
@Mixin(Entity.class)
public abstract class EntityShipStepMixin {

    @Inject(method = "moveRelative", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$stepAlongDeck(float speed, Vec3 input, CallbackInfo ci) {
        Object self = this;
        if (!(self instanceof LocalPlayer player) || !ShipLookClient.holding()) {
            return;
        }

        double[] step = FailSoft.get("Void ships' view", "turning a walker's step along a ship's deck",
                () -> ShipLookClient.step(player, input.f_82479_, input.f_82480_, input.f_82481_, speed),
                null);
        // A null, whether from ShipLookClient or a failure, lets vanilla moveRelative run.
        if (step == null) {
            return;
        }

        // The step must hold at least three entries. It is added to the current motion, and
        // cancelling keeps the vanilla step from being added as well.
        player.m_20256_(player.m_20184_().m_82520_(step[0], step[1], step[2]));
        ci.cancel();
    }
}
