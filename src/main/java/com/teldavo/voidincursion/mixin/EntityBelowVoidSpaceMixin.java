package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A floor for the worlds that have one, and none for space.
 *
 * <p>In a space world the below-the-world check is skipped.</p>
 */
@Mixin(Entity.class)
public abstract class EntityBelowVoidSpaceMixin {

    @Inject(method = "checkBelowWorld", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$noFloorInSpace(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // A failed space test reads as false, so the vanilla below-world check still runs. In
        // space, the check is skipped for every entity whatever its height.
        if (FailSoft.get("No floor in space", "looking whether a thing is in space",
                () -> VoidSpaceWorlds.isSpace(self.m_9236_()), Boolean.FALSE)) {
            ci.cancel();
        }
    }
}
