package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.client.TallWorldsClient;

import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets tall worlds adjust the effective render distance.
 */
@Mixin(Options.class)
public abstract class OptionsTallWorldMixin {

    /**
     * Replaces the distance the game asks for with the one {@link TallWorldsClient#drawn} gives,
     * keeping the original if that fails.
     */
    @Inject(method = "getEffectiveRenderDistance", at = @At("RETURN"), cancellable = true, require = 0)
    private void teldavo_void_incursion$drawTallWorldsNearer(CallbackInfoReturnable<Integer> cir) {
        // A null return has nothing to adjust, so it goes back to the game untouched.
        Integer asked = cir.getReturnValue();
        if (asked == null) return;
        int drawn = FailSoft.get("Tall worlds drawn nearer", "drawing a tall world nearer",
                () -> TallWorldsClient.drawn(asked), asked);
        // The Integer unboxes here, so the comparison is numeric, and the return value is replaced
        // only when the tall-world distance differs.
        if (drawn != asked) cir.setReturnValue(drawn);
    }
}
