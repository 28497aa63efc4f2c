package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Soft landings for whatever comes down out of space.
 *
 * <p>A marked thing builds up no fall and takes no fall damage until it is in
 * open space again or has landed on ground, in water or in lava; then the mark
 * is removed.</p>
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class SpaceLanding {

    private SpaceLanding() {}

    /** The tag set on what comes down out of space, until it has landed. */
    public static final String LANDING = "teldavo_void_incursion.landing";

    private static final String FEATURE = "Soft landings";

    /**
     * Marks a thing to come down softly and resets its fall.
     *
     * @param entity what comes out of space
     */
    public static void mark(Entity entity) {
        // null is ignored, so callers may pass something that may be absent.
        if (entity == null) return;
        entity.m_20049_(LANDING);
        // Starts from no fall, so what was gathered before the mark cannot hurt on landing.
        entity.m_183634_();
    }

    /**
     * @param entity what you test
     * @return {@code true} while the thing still owes its landing
     */
    public static boolean marked(Entity entity) {
        return entity != null && entity.m_19880_().contains(LANDING);
    }

    /**
     * Keeps a marked thing's fall at nothing, server side, and removes the mark
     * once it is in open space or has landed.
     *
     * @param event the living entity's ticking
     */
    @SubscribeEvent
    public static void onSoftLandingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Server side only; the mark is kept and removed there.
        if (entity.m_9236_().m_5776_()) return;
        if (!marked(entity)) return;

        FailSoft.run(FEATURE, "easing a fall after a crossing", () -> {
            // Reset every tick while marked, including the tick the mark is removed, so no fall
            // carries past it.
            entity.m_183634_();
            // Open space also ends the mark, since the thing went back out rather than down.
            if (Rules.spent(VoidSpaceWorlds.openAt(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_()),
                    entity.m_20096_(), entity.m_20069_(), entity.m_20077_())) {
                entity.m_20137_(LANDING);
            }
        });
    }

    /**
     * Cancels the fall damage of a marked thing, server side.
     *
     * @param event the fall
     */
    @SubscribeEvent
    public static void onSoftLandingFall(LivingFallEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (!marked(entity)) return;

        FailSoft.run(FEATURE, "taking the fall out of a landing", () -> {
            // Distance and multiplier are both zeroed, so the fall comes to no damage.
            event.setDistance(0.0f);
            event.setDamageMultiplier(0.0f);
        });
    }

    /** When a mark's job is done, kept apart from the events. */
    public static final class Rules {
        private Rules() {}

        /**
         * @param space    in open space
         * @param onGround standing on something
         * @param inWater  in water
         * @param inLava   in lava
         * @return {@code true} once the mark can be removed
         */
        public static boolean spent(boolean space, boolean onGround, boolean inWater, boolean inLava) {
            return space || onGround || inWater || inLava;
        }
    }
}
