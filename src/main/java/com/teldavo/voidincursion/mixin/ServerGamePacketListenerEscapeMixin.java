package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.EscapeBoats;

import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets an escape boat carry its pilot <em>into</em> the earth.
 * <p>
 * At the head of {@code handleMoveVehicle} the escape machinery is asked whether this move passes;
 * if it does, the first boolean the method stores is forced false for that move. If the question
 * fails, the boat is not let through.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerEscapeMixin {

    @Shadow public ServerPlayer f_9743_;

    /**
     * Written at the head of each handleMoveVehicle call and read later in that same call by the
     * STORE hook below.
     */
    @Unique
    private boolean teldavo_void_incursion$passing;

    @Inject(method = "handleMoveVehicle", at = @At("HEAD"), require = 0)
    private void teldavo_void_incursion$escapeIntoEarth(ServerboundMoveVehiclePacket packet,
            CallbackInfo ci) {
        ServerPlayer mover = this.f_9743_;
        Entity vehicle = mover == null ? null : mover.m_20201_();
        // A null player, no vehicle, or a player who is their own vehicle answers false without
        // asking EscapeBoats. An exception inside the question also answers false, so the boat is
        // held back.
        this.teldavo_void_incursion$passing = vehicle != null && vehicle != mover
                && FailSoft.get("Escape boats", "letting an escape boat pass into the earth",
                () -> EscapeBoats.serverPasses(vehicle, mover,
                        packet.m_134199_(), packet.m_134200_(), packet.m_134201_()), false);
    }

    /**
     * This targets the first boolean local stored in handleMoveVehicle. If that method's locals
     * shift, a different flag would be forced false.
     */
    @ModifyVariable(method = "handleMoveVehicle",
            at = @At(value = "STORE", ordinal = 0), ordinal = 0, require = 0)
    private boolean teldavo_void_incursion$escapeStartsInEarth(boolean clear) {
        // clear: whether the vehicle's starting position was free of blocks.
        return clear && !this.teldavo_void_incursion$passing;
    }
}
