/*
 * After Camera.setup has placed the camera, and only while ShipPlaneClient reports the player
 * aboard, measures how high the eye sits above the entity's interpolated feet, asks
 * ShipPlaneClient.eye for the eye as the deck stands, and moves the camera to that answer; a null
 * answer leaves setup's own placement as it was.
 */
package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.client.ShipPlaneClient;

import net.minecraft.client.Camera;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Seats the eye where the deck stands once {@code setup} has placed the camera.
 *
 * <p>The eye's height above the entity's interpolated feet is handed to
 * {@link ShipPlaneClient#eye}, and the camera is moved to its answer.</p>
 */
@Mixin(Camera.class)
public abstract class CameraShipPlaneMixin {

    @Shadow
    protected abstract void m_90584_(double arg0, double arg1, double arg2);

    /**
     * Injected just after setup's own position call, so the position read below is the one setup
     * chose and the move made here overrides it; require = 0 lets the game load even if that call
     * is not found.
     */
    @Inject(method = "setup", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/Camera;setPosition(DDD)V",
            shift = At.Shift.AFTER),
            require = 0)
    private void teldavo_void_incursion$eyeAsTheDeckStands(BlockGetter level,
                                                             Entity entity, boolean detached, boolean mirrored,
                                                             float partial, CallbackInfo ci) {
        if (entity == null || !ShipPlaneClient.aboard()) {
            return;
        }
        Camera self = (Camera) (Object) this;
        // The height is the camera's Y less the feet height, interpolated by partial between the
        // entity's two heights; with feet between 64.0 and 64.2 at partial 0.5 the feet lie at
        // 64.1, so a camera at 65.72 gives 1.62.
        double height = self.m_90583_().f_82480_
                - Mth.m_14139_(partial, entity.f_19855_, entity.m_20186_());
        Vec3 eye = FailSoft.get("Void ships' plane",
                "setting the eye of one aboard as the deck stands",
                () -> ShipPlaneClient.eye(entity, partial, height), null);
        // Null is the fallback handed to FailSoft.get, and any null answer keeps the camera where
        // setup put it.
        if (eye != null) {
            m_90584_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
        }
    }
}
