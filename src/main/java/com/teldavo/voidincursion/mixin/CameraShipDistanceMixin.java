package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipHulls;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.ships.client.ShipCameraZoom;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Stands the eye back from a ship the view is bent behind.
 *
 * <p>Riding a {@link VoidShip}, the camera distance comes from the ship's kind
 * scaled by the zoom; otherwise the distance is walked against ship hulls along
 * the reverse of the look.</p>
 */
@Mixin(Camera.class)
public abstract class CameraShipDistanceMixin {

    /** The entity the camera frames. */
    @Shadow private Entity f_90551_;

    /**
     * Index 0 is the distance handed to getMaxZoom, so whatever this returns is what getMaxZoom
     * works from.
     */
    @ModifyArg(
            method = "setup",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;getMaxZoom(D)D"),
            index = 0,
            require = 0)
    private double teldavo_void_incursion$standBackFromShip(double distance) {
        Entity seen = this.f_90551_;
        Camera self = (Camera) (Object) this;
        // Any failure inside the lambda yields the last argument, the unchanged vanilla distance.
        return FailSoft.get("Void ships' camera",
                "standing the camera back from a ship", () -> {
            // With no framed entity there is nothing to stand back from.
            if (seen == null) {
                return distance;
            }

            Entity carrier = seen.m_20202_();
            // Aboard a ship, the hull walk below is skipped entirely.
            if (carrier instanceof VoidShip ship) {
                // Aboard, the ship's kind sets the distance, scaled by the zoom.
                return ShipFleet.Rules
                        .cameraDistance(ship.kind, distance) * ShipCameraZoom.factor();
            }

            Vec3 eye = self.m_90583_();
            Vector3f look = self.m_253058_();
            // Only when the framed entity is Minecraft.m_91087_().f_91074_ is the distance scaled
            // by footFactor; any other entity keeps the plain distance.
            double asked = seen == Minecraft.m_91087_().f_91074_
                    ? distance * ShipCameraZoom.footFactor() : distance;
            // The look is negated so the walk runs backward from the eye, the way the camera
            // stands back.
            return ShipHulls.sight(seen.m_9236_(), eye.f_82479_, eye.f_82480_, eye.f_82481_,
                    -look.x(), -look.y(), -look.z(),
                    asked,
                    Minecraft.m_91087_().getPartialTick());
        }, distance);
    }
}
