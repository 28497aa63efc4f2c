package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.DeckWalkers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Treats a ship's deck as ground under a player walking it.
 * <p>
 * While {@link DeckWalkers#carried} says a player is aboard, {@code noBlocksAround} answers false
 * for them; everyone else goes through untouched, as does any failure.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerShipDeckMixin {

    @Inject(method = "noBlocksAround", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$deckUnderfoot(Entity mover,
            CallbackInfoReturnable<Boolean> cir) {
        // A mover that is not a ServerPlayer answers false, and so does a thrown exception, so
        // only carried players are affected.
        boolean aboard = FailSoft.get("Void ships' decks",
                "asking whether a player walks a ship's deck",
                () -> mover instanceof ServerPlayer p && DeckWalkers.carried(p), false);
        // Setting false at the head skips the block check entirely; otherwise the method runs as
        // usual.
        if (aboard) cir.setReturnValue(false);
    }
}
