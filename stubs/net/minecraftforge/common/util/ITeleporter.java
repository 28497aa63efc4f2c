// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.common.util;

import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;

/** How an entity crossing to another world is placed there. */
public interface ITeleporter {
    /** Places the entity; by default the game's own placing (repositionEntity) is done. */
    default Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld, float yaw,
            Function<Boolean, Entity> repositionEntity) {
        return repositionEntity.apply(true);
    }

    /** Where, how fast and facing where the entity arrives; by default the game's answer. */
    default PortalInfo getPortalInfo(Entity entity, ServerLevel destWorld, Function<ServerLevel, PortalInfo> defaultPortalInfo) {
        // This stub gives every teleporter the game's answer; Forge does that only for the vanilla
        // one and otherwise keeps the entity's position and facing, with no motion.
        return defaultPortalInfo.apply(destWorld);
    }

    default boolean isVanilla() {
        return getClass() == VanillaTeleporter.class;
    }

    default boolean playTeleportSound(ServerPlayer player, ServerLevel sourceWorld, ServerLevel destWorld) {
        return true;
    }

    /** The game's own way of crossing. */
    final class VanillaTeleporter implements ITeleporter {
        public static final VanillaTeleporter INSTANCE = new VanillaTeleporter();

        private VanillaTeleporter() {
        }
    }
}
