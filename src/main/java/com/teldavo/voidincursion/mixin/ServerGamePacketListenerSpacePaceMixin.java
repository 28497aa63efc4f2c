package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SpacePace;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Widens the server's movement allowance for fast carriers in space.
 * <p>
 * The fixed {@code 100.0D} limit in {@code handleMoveVehicle} and the stored limit in
 * {@code handleMovePlayer} are both passed through {@link SpacePace}; any failure leaves them
 * exactly as they were.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerSpacePaceMixin {

    @Shadow public ServerPlayer f_9743_;

    /**
     * Only the 100.0 literal is swapped. The player comes from f_9743_ because the constant
     * handler receives no other context. A failure hands back the literal unchanged.
     */
    @ModifyConstant(method = "handleMoveVehicle", constant = @Constant(doubleValue = 100.0D),
            require = 0)
    private double teldavo_void_incursion$spaceVehicleReach(double most) {
        ServerPlayer mover = this.f_9743_;
        return FailSoft.get("The reach of a fast carrier",
                "reckoning a ridden thing's reach in space",
                () -> SpacePace.vehicleAllowance(mover, most), most);
    }

    /**
     * This catches the first store to the third float local of handleMovePlayer. If that method's
     * locals change, a different value would be widened.
     */
    @ModifyVariable(method = "handleMovePlayer",
            at = @At(value = "STORE", ordinal = 0), ordinal = 2, require = 0)
    private float teldavo_void_incursion$spaceReach(float most) {
        ServerPlayer mover = this.f_9743_;
        return FailSoft.get("The reach of a fast carrier",
                "reckoning a player's reach in space",
                () -> SpacePace.allowance(mover, most), most);
    }
}
