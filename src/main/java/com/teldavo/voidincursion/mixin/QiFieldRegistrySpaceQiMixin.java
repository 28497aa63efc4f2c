package com.teldavo.voidincursion.mixin;

import com.teldavo.cultivation.cultivation.qi.BlockQiSpec;
import com.teldavo.cultivation.cultivation.qi.field.QiFieldRegistry;
import com.teldavo.cultivation.cultivation.qi.field.QiModifier;
import com.teldavo.voidincursion.space.SpaceQi;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the Qi field registry answer with world Qi from {@link SpaceQi}.
 *
 * <p>Each registry built by {@link QiFieldRegistry#of} is stamped with the key of the level it was
 * built for, and {@code composedModifierAt} then reads that stamp to ask {@link SpaceQi} for a
 * replacement modifier.
 */
@Mixin(value = QiFieldRegistry.class, remap = false)
public abstract class QiFieldRegistrySpaceQiMixin implements SpaceQi.Stamped {

    /**
     * This stays null until of stamps the registry, and composedModifierAt passes whatever it
     * holds to SpaceQi, null included.
     */
    @Unique
    private ResourceKey<Level> teldavo_void_incursion$world;

    /**
     * Reached through SpaceQi.Stamped; each call overwrites any earlier stamp.
     */
    @Override
    public void teldavo_void_incursion$stamp(ResourceKey<Level> world) {
        this.teldavo_void_incursion$world = world;
    }

    @Override
    public ResourceKey<Level> teldavo_void_incursion$world() {
        return this.teldavo_void_incursion$world;
    }

    /**
     * Stamps the registry {@code of} hands back with the level it was built for.
     */
    @Inject(method = "of", at = @At("RETURN"), require = 0)
    private static void teldavo_void_incursion$stampWorld(ServerLevel level,
            CallbackInfoReturnable<QiFieldRegistry> cir) {
        // Injected at RETURN so the stamp lands on the finished registry that of hands back.
        SpaceQi.stamp(cir.getReturnValue(), level);
    }

    /**
     * Replaces the composed modifier when {@link SpaceQi#withWorldQi} returns one; anything else
     * leaves the original in place.
     */
    @Inject(method = "composedModifierAt", at = @At("RETURN"), cancellable = true, require = 0)
    private void teldavo_void_incursion$worldQi(BlockPos pos, BlockQiSpec spec,
            CallbackInfoReturnable<QiModifier> cir) {
        // The result is held as Object. Only a QiModifier replaces the original, so null or any
        // other value leaves the computed modifier in place.
        Object own = SpaceQi.withWorldQi(teldavo_void_incursion$world, pos, cir.getReturnValue());
        if (own instanceof QiModifier modifier) cir.setReturnValue(modifier);
    }
}
